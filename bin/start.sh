#!/usr/bin/env bash
# Starts Umeng: MariaDB and Redis (bin/services.sh), the build, then the service on loopback
# (port server.port of umeng.properties, or -Dserver.port=... in JAVA_OPTS).
set -euo pipefail
cd "$(dirname "$0")/.."
bash bin/services.sh
mvn -B -q -DskipTests package dependency:copy-dependencies -DincludeScope=runtime
exec java ${JAVA_OPTS:-} -cp "target/umeng-1.0-SNAPSHOT.jar:target/dependency/*" com.ixtavan.umeng.server.UmengServer
