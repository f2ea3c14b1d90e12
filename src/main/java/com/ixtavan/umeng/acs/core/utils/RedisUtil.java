/*
 * Wraps a Jedis connection pool with one method per Redis command the application uses: byte and
 * string values, hashes, lists, multi-get, and a lock based on stored timestamps. init must run
 * after the setters have filled host, port, pool limits and database, because it builds the pool
 * from them. Each pooled method then borrows a connection, authenticates with redisPwd, selects
 * db, runs its command and returns the connection in finally. getValue, setValue, setValueExp,
 * exist and hexist rethrow failures, while the other wrappers print the stack trace and return
 * null, false or nothing. trylock and unLock are paired through a per-thread map of held lock
 * values.
 */
package com.ixtavan.umeng.acs.core.utils;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisUtil {

    private static final Logger log = LoggerFactory.getLogger(RedisUtil.class);

    /**
     * Encodes keys passed as byte arrays in getValue and setValue.
     */
    private static final Charset UTF8 = Charset.forName("utf8");
    
    private int jedisMaxIdle;

    private long jedisMaxWaitMills;

    private String redisHost;

    private int redisPort;

    private int redisDB;

    private String redisPwd;
    
    /**
     * Shared Gson instance that turns stored JSON strings into maps in the entity readers.
     */
    private static final Gson json = new Gson();

    /**
     * Static monitor, so the check-then-write in changeMapValue and rmMapValue is serialized
     * across every instance in this JVM, though not against other Redis clients.
     */
    private static Object lock = new Object();
    /**
     * Lock lifetime in seconds; trylock turns it into a deadline of now plus 10,000 ms plus 1.
     */
    private static final int LOCKKEY_EXPIRE_TIME = 10;
    // lock key -> the value this thread set when it took the lock
    private final ThreadLocal<Map<String, String>> heldLocks = ThreadLocal.withInitial(HashMap::new);

    /**
     * Created only by init; all command methods borrow from it, so init has to run first.
     */
    private JedisPool jedisPool;

    /**
     * Single direct connection set only by the private constructor or setJedis; none of the pooled
     * command methods use it.
     */
    private Jedis jedis;

    /**
     * The pool is created without a password or database, so each method authenticates and selects
     * db on every borrowed connection; db is copied from redisDB here, so a later setDb overrides
     * it.
     */
    public void init() {
        JedisPoolConfig config = new JedisPoolConfig();
        config.setMaxIdle(jedisMaxIdle);
        config.setMaxWaitMillis(jedisMaxWaitMills);
        this.jedisPool = new JedisPool(config, redisHost, redisPort);
        this.db = redisDB;
    }

    /**
     * Opens a direct connection held in the jedis field instead of using the pool.
     */
    private RedisUtil(String host, int port, int db) {
        jedis = new Jedis(host, port);
        this.db = db;
        jedis.select(db);
        jedis.auth(redisPwd);
    }

    public RedisUtil() {

    }

    /**
     * Reads the raw bytes stored at the UTF-8 encoded key; returns null when the key is absent,
     * and logs and rethrows any failure after the connection is returned.
     */
    public byte[] getValue(String key) throws Exception {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            return jedis.get(key.getBytes(UTF8));
        } catch (Exception e) {
            log.info("redis getValue is error " + e + " key :" + key);
            e.printStackTrace();
            throw e;
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    public void setValue(String key, byte[] value) throws Exception {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.set(key.getBytes(UTF8), value);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (jedis != null) jedis.close();
        }

    }

    /**
     * SETEX stores value with a time-to-live of seconds, after which the key disappears.
     */
    public void setValueExp(String key, String value, int seconds) throws Exception {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.setex(key, seconds, value);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (jedis != null) jedis.close();
        }
    }

	/**
	 * Unlike most methods here, rethrows the failure instead of returning null.
	 */
	public Boolean exist (String key){
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPwd);
			jedis.select(db);
			return jedis.exists(key);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (jedis != null) jedis.close();
		}
	}
	
	public Boolean hexist(String map, String key) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPwd);
			jedis.select(db);
			return jedis.hexists(map, key);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (jedis != null) jedis.close();
		}
	}
	
	/**
	 * HINCRBY adds incValue to the field, starting from 0 if the field doesn't exist; failures are
	 * only printed.
	 */
	public void mapInc(String name, String key, int incValue) {
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.auth(redisPwd);
			jedis.select(db);
			jedis.hincrBy(name, key, incValue);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (jedis != null) jedis.close();
		}
	}

    public void setMap(String map, String key, String value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.hset(map, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    /**
     * LINDEX counts from the tail for negative indexes (-1 is the last element); gives null when
     * the index is out of range or the call fails.
     */
    public String getLeftValue(String key, long index) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            return jedis.lindex(key, index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    /**
     * Removes the head element and discards it.
     */
    public void leftPop(String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.lpop(key);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    public void setMap(String key, Map<String, String> value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.hmset(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    /**
     * Overwrites key only if it already exists in the hash, so it never adds fields; the static
     * lock keeps threads of this JVM from interleaving the check and the write.
     */
    public void changeMapValue(String name, String key, String value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            synchronized (lock) {
                if (jedis.hexists(name, key)) {
                    jedis.hset(name, key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    /**
     * The keys are fetched in full before the connection is closed, so the iterator walks a local
     * set; null on failure.
     */
    public Iterator<String> getMapIter(String name) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            return jedis.hkeys(name).iterator();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
        return null;

    }

    /**
     * Null when the hash or field is missing or the call fails.
     */
    public String getMapValue(String name, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            return jedis.hget(name, key);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
        return null;
    }

    /**
     * Same check-then-act pattern under the static lock as changeMapValue; a missing field is
     * skipped.
     */
    public void rmMapValue(String name, String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            synchronized (lock) {
                if (jedis.hexists(name, key)) {
                    jedis.hdel(name, key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    public void del(String name) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.del(name);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    /**
     * LRANGE from slot to slot+1 returns up to two elements, and the first is the one at slot
     * (slot 3 gives elements 3 and 4, returns element 3); an empty range makes get(0) throw, which
     * is caught and gives null.
     */
    public String getListValue(String name, int slot) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            return jedis.lrange(name, slot, slot + 1).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
        return null;
    }

    /**
     * LPUSH inserts at the head, so the newest value is at index 0 for getLeftValue and
     * getListValue.
     */
    public void addListValue(String key, String value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.lpush(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    /**
     * LSET replaces the element at slot; an out-of-range slot or a missing key makes Redis return
     * an error, which is only printed.
     */
    public void changeListValue(String key, long slot, String value) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            jedis.lset(key, slot, value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
    }

    /**
     * Same lookup as getMapIter but returns the set itself; null on failure.
     */
    public Set<String> getMapKeyList(String name) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            return jedis.hkeys(name);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
        return null;
    }

    public int getJedisMaxIdle() {
        return jedisMaxIdle;
    }

    public void setJedisMaxIdle(int jedisMaxIdle) {
        this.jedisMaxIdle = jedisMaxIdle;
    }

    public long getJedisMaxWaitMills() {
        return jedisMaxWaitMills;
    }

    public void setJedisMaxWaitMills(long jedisMaxWaitMills) {
        this.jedisMaxWaitMills = jedisMaxWaitMills;
    }

    public String getRedisHost() {
        return redisHost;
    }

    public void setRedisHost(String redisHost) {
        this.redisHost = redisHost;
    }

    public int getRedisPort() {
        return redisPort;
    }

    public void setRedisPort(int redisPort) {
        this.redisPort = redisPort;
    }

    public int getRedisDB() {
        return redisDB;
    }

    public void setRedisDB(int redisDB) {
        this.redisDB = redisDB;
    }

    public String getRedisPwd() {
        return redisPwd;
    }

    public void setRedisPwd(String redisPwd) {
        this.redisPwd = redisPwd;
    }

    public Jedis getJedis() {
        return jedis;
    }

    public void setJedis(Jedis jedis) {
        this.jedis = jedis;
    }

    private int db;

    public int getDb() {
        return db;
    }

    public void setDb(int db) {
        this.db = db;
    }


    /**
     * Builds the key by appending id to prefix (prefix "group_" and id 42 give "group_42"),
     * decodes the bytes with the platform default charset and parses them as a JSON object.
     * Returns null for a missing or blank value and for any read or parse failure; Gson gives
     * numbers as Double in the map.
     */
    public Map<String, Object> getEntityInfoFromRedis(String prefix, long id) {

        byte[] byteInfo = null;
        String strInfo = null;
        try {
            byteInfo = getValue(prefix + id);
            if (null == byteInfo) {
                log.info("get entity empty info from redis, uri: " + prefix + id);
                return null;
            }
            strInfo = new String(byteInfo);
            if (StringUtils.isBlank(strInfo)){
            	return null;
            }
            return json.fromJson(strInfo, Map.class);

        } catch (Exception e) {
            log.error("service [AdGroupApiService] method [getEntityInfoFromRedis] get info by redis failed", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MGET returns one entry per key in the same order, with null for missing keys; the whole
     * result is null on failure.
     */
    public List<String> getValueList(String... keys) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            return jedis.mget(keys);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
        return null;
    }


    /**
     * Takes a lock stored at "lock_" + key whose value is an expiry time in ms rather than a Redis
     * TTL. SETNX succeeds only if the key is free; otherwise, if the stored time is numeric and
     * already past, GETSET writes a new deadline, and the lock counts as taken only if the old
     * value equals the one just read, so of two threads racing on an expired lock only the first
     * GETSET wins. Any failure returns false.
     */
    public boolean trylock(String key) {
        boolean lockSuccess = false;
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            final String lockKey = "lock_" + key;
            // At now = 1,000,000 ms this gives 1,000,000 + 10,000 + 1 = "1010001".
            String value = String.valueOf(System.currentTimeMillis() + (LOCKKEY_EXPIRE_TIME * 1000) + 1);
            long result = jedis.setnx(lockKey, value);
            if (result == 1) {
                lockSuccess = true;
                // Recorded per thread so unLock deletes only a lock this thread set.
                heldLocks.get().put(lockKey, value);
                log.info("lock key :lock_" + key + " value :" + value);
                // 锁获取失败
            } else {
                String lockTimeStr = jedis.get(lockKey);
                // A missing or non-numeric value leaves the lock untaken.
                if (StringUtils.isNumeric(lockTimeStr)) {
                    long lockTime = Long.valueOf(lockTimeStr);
                    // 当前锁超时
                    if (lockTime < System.currentTimeMillis()) {
                        String svalue = String.valueOf(System.currentTimeMillis() + (LOCKKEY_EXPIRE_TIME * 1000) + 1);
                        // The losing thread still overwrites the deadline with its own slightly
                        // later time, but then reports failure.
                        String originStr = jedis.getSet(lockKey, svalue);
                        if (StringUtils.isNotBlank(originStr) && originStr.equals(lockTimeStr)) {
                            lockSuccess = true;
                            heldLocks.get().put(lockKey, svalue);
                            log.info("lock skey :lock_" + key + " value :" + value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error("redis lock error ", e);
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }
        return lockSuccess;
    }


    /**
     * Looks up prefix + id for every id in one MGET and parses each value as JSON. The output has
     * one map per input id in the same order: a missing or blank value gives an empty map, so ids
     * [1, 2] with only prefix1 stored give [parsed map, {}]. Empty input gives an immutable empty
     * list; a failed MGET or parse gives null.
     */
    public List<Map<String, Object>> getEntityInfoListFromRedis(String prefix, List<Long> numberList) {

    	if (CollectionUtils.isEmpty(numberList)) {
    		return Collections.emptyList();
    	}
        List<String> redisResult = null;
        String strInfo = null;
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        try {
        	final String[] ids = new String[numberList.size()];
            int i = 0;
            for (Long id : numberList) {
            	ids[i] = prefix + id;
            	i ++ ;
            }
            redisResult = getValueList(ids);
            if (null == redisResult) {
                log.info("get entity empty info from redis, uri: " + Arrays.toString(ids));
                return null;
            }
            if (CollectionUtils.isEmpty(redisResult)) {
                return null;
            }
            for (String tempStr : redisResult) {
            	Map<String, Object> tempMap = new HashMap<>();
            	if (StringUtils.isNotBlank(tempStr)) {
            		tempMap = json.fromJson(tempStr, Map.class);
            	}
            	result.add(tempMap);
            }
        } catch (Exception e) {
            log.error("service [AdGroupApiService] method [getEntityInfoFromRedis] get info by redis failed", e);
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Deletes "lock_" + key only if its stored deadline hasn't passed and equals the value this
     * thread recorded in trylock, so an expired lock already taken over by another holder is left
     * alone.
     */
    public void unLock(String key) {
        Jedis jedis = null;
        try {
            jedis = jedisPool.getResource();
            jedis.auth(redisPwd);
            jedis.select(db);
            String lockKey = "lock_" + key;
            // Removed first, so the thread's record is cleared even when the delete is skipped or
            // the read below fails.
            String heldValue = heldLocks.get().remove(lockKey);
            String lockTimeStr = jedis.get(lockKey);
            // A missing key gives null here, and Long.valueOf throws, which the catch only prints.
            long lockTime = Long.valueOf(lockTimeStr);
            if (lockTime > System.currentTimeMillis() && lockTimeStr.equals(heldValue)) {
                jedis.del(lockKey);
            }
            log.info("unlockKey : " + lockKey);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jedis != null) jedis.close();
        }

    }

    public static void main(String[] args) {

    }
}
