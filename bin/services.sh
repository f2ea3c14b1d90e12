#!/usr/bin/env bash
# Installs (when absent) and starts MariaDB and Redis on loopback for Umeng, creates the DB user
# and loads the schema. Run as root on Debian. Values come from umeng.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
props=src/main/resources/umeng.properties
prop() { grep "^$1=" "$props" | cut -d= -f2-; }

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server >/dev/null
fi

redis_pass=$(prop redis.password)
if ! redis-cli -p "$(prop redis.port)" -a "$redis_pass" --no-auth-warning ping 2>/dev/null | grep -q PONG; then
    redis-server --daemonize yes --bind 127.0.0.1 --port "$(prop redis.port)" --requirepass "$redis_pass" \
        --save '' --appendonly no
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi

user=$(prop jdbc.user) pass=$(prop jdbc.password)
for f in src/main/resources/schema/*.sql stubs/schema/*.sql; do mariadb < "$f"; done
for host in localhost 127.0.0.1; do
    mariadb -e "CREATE USER IF NOT EXISTS '$user'@'$host' IDENTIFIED BY '$pass'"
    for db in ad cdb yunying panama; do mariadb -e "GRANT ALL ON $db.* TO '$user'@'$host'"; done
done
for _ in $(seq 30); do redis-cli -a "$redis_pass" --no-auth-warning ping 2>/dev/null | grep -q PONG && break; sleep 1; done
echo "MariaDB and Redis are up"
