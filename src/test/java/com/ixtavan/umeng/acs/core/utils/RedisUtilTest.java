/*
 * Integration tests for RedisUtil against the Redis configured in spring-acs.xml. They cover
 * expiring values, JSON entity reads, hashes, lists, the named lock, errors from an unreachable
 * server, and pool recovery after the server closes a connection. unreachable() builds a RedisUtil
 * pointed at a port with no server, and the session DAO tests reuse it. Each test deletes its keys
 * before or after use so that runs do not affect each other.
 */
package com.ixtavan.umeng.acs.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.exceptions.JedisConnectionException;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-acs.xml")
public class RedisUtilTest {

    @Resource
    private RedisUtil redisUtil;

    @Test
    public void valuesExpireAndJsonEntitiesAreRead() throws Exception {
        // A one-second expiry; the 1.5 s sleep below leaves a margin past it.
        redisUtil.setValueExp("test:exp", "v", 1);
        assertTrue(redisUtil.exist("test:exp"));
        Thread.sleep(1500);
        assertFalse(redisUtil.exist("test:exp"));

        redisUtil.setValue("test:entity:7", "{\"name\":\"math\"}".getBytes("utf8"));
        redisUtil.del("test:entity:8");
        // The key is the prefix plus the id, so id 7 reads "test:entity:7" and its JSON object
        // becomes a map. The missing id 8 gives null.
        assertEquals("math", redisUtil.getEntityInfoFromRedis("test:entity:", 7).get("name"));
        assertNull(redisUtil.getEntityInfoFromRedis("test:entity:", 8));
        // The list keeps one slot per requested id in request order. Id 8 has no key and fills its
        // slot with an empty map rather than null.
        List<Map<String, Object>> entities = redisUtil.getEntityInfoListFromRedis("test:entity:", Arrays.asList(7L, 8L));
        assertEquals("math", entities.get(0).get("name"));
        assertTrue(entities.get(1).isEmpty());

        redisUtil.setValue("test:entity:9", "not json".getBytes("utf8"));
        // One unparseable entry, id 9, makes the whole list result null even though id 7 is valid.
        assertNull(redisUtil.getEntityInfoListFromRedis("test:entity:", Arrays.asList(7L, 9L)));
    }

    /** a RedisUtil whose server does not answer */
    public static RedisUtil unreachable() {
        // Port 1 has no Redis listening, so every command fails to connect.
        RedisUtil unreachable = new RedisUtil();
        unreachable.setRedisHost("localhost");
        unreachable.setRedisPort(1);
        unreachable.init();
        return unreachable;
    }

    @Test
    public void aConnectionTheServerClosedIsNotReused() {
        RedisUtil own = new RedisUtil();
        own.setRedisHost(redisUtil.getRedisHost());
        own.setRedisPort(redisUtil.getRedisPort());
        own.setRedisPwd(redisUtil.getRedisPwd());
        // With at most one idle connection, the exist call below leaves exactly one pooled
        // connection for the kill to target.
        own.setJedisMaxIdle(1);
        own.init();
        // Makes the pool open its connection, and that connection's last command becomes exists.
        assertFalse(own.exist("test:k"));

        // the server closes the pooled connection, as when Redis restarts (clients are listed oldest first)
        Jedis admin = new Jedis(own.getRedisHost(), own.getRedisPort());
        // The admin connection is separate from the pool under test, so killing the pooled client
        // does not affect it.
        admin.auth(own.getRedisPwd());
        String pooled = null;
        // Clients are listed oldest first, so the last line whose last command was exists is the
        // most recent one, the pooled connection.
        for (String client : admin.clientList().split("\n")) {
            if (client.contains(" cmd=exists ")) {
                pooled = client;
            }
        }
        // The regex keeps only the addr value, host:port, which CLIENT KILL takes to close that
        // connection.
        admin.clientKill(pooled.replaceAll(".* addr=(\\S+) .*", "$1"));
        admin.close();
        // The first command on the killed connection fails with a connection exception.
        assertThrows(JedisConnectionException.class, () -> own.exist("test:k"));
        // The next command succeeds, which shows the broken connection was discarded rather than
        // returned to the pool.
        assertFalse(own.exist("test:k"));
    }

    @Test
    public void failuresAreThrown() {
        RedisUtil unreachable = unreachable();
        // Both writes and reads propagate the connection error instead of returning a default
        // value.
        assertThrows(JedisConnectionException.class, () -> unreachable.setValue("test:k", new byte[] {1}));
        assertThrows(JedisConnectionException.class, () -> unreachable.exist("test:k"));
    }

    @Test
    public void hashes() {
        redisUtil.del("test:map");
        redisUtil.setMap("test:map", Collections.singletonMap("a", "1"));
        // Increments "a" from "1" by 2, so it reads "3" below.
        redisUtil.mapInc("test:map", "a", 2);
        // Changing a field that does not exist must not create it, as the hexist check below
        // confirms.
        redisUtil.changeMapValue("test:map", "missing", "x");
        redisUtil.setMap("test:map", "b", "2");
        assertEquals("3", redisUtil.getMapValue("test:map", "a"));
        assertFalse(redisUtil.hexist("test:map", "missing"));

        // Changing the existing field "b" takes effect, so it reads "5" afterwards.
        redisUtil.changeMapValue("test:map", "b", "5");
        redisUtil.rmMapValue("test:map", "a");
        assertEquals("5", redisUtil.getMapValue("test:map", "b"));
        // After "a" is removed, only "b" remains among the keys.
        assertEquals(Collections.singleton("b"), redisUtil.getMapKeyList("test:map"));
    }

    @Test
    public void lists() {
        redisUtil.del("test:list");
        redisUtil.addListValue("test:list", "first");
        redisUtil.addListValue("test:list", "second");
        // addListValue adds at the head, so after two adds the list is [second, first] and index 0
        // is "second".
        assertEquals("second", redisUtil.getListValue("test:list", 0));
        redisUtil.changeListValue("test:list", 1, "changed");
        // After index 1 becomes "changed", popping the head removes "second", which leaves
        // "changed" at index 0.
        redisUtil.leftPop("test:list");
        assertEquals("changed", redisUtil.getLeftValue("test:list", 0));
    }

    @Test
    public void lockIsHeldUntilUnlocked() throws Exception {
        redisUtil.del("lock_test");
        // The lock named "test" is kept under the key "lock_test", which is why that key is
        // deleted first and overwritten below. A second trylock fails while the lock is held.
        assertTrue(redisUtil.trylock("test"));
        assertFalse(redisUtil.trylock("test"));
        redisUtil.unLock("test");
        assertTrue(redisUtil.trylock("test"));
        redisUtil.unLock("test");

        // the holder's time runs out and another client takes the lock: the holder's unLock leaves it
        assertTrue(redisUtil.trylock("test"));
        // Replaces the stored lock value to stand for the holder's expired hold, as the comment
        // above describes.
        redisUtil.setValue("lock_test", "1".getBytes("utf8"));
        // Runs trylock on another thread, which plays the second client that takes over the lock.
        FutureTask<Boolean> other = new FutureTask<>(() -> redisUtil.trylock("test"));
        new Thread(other).start();
        assertTrue(other.get());
        redisUtil.unLock("test");
        // The original holder's unLock left the other client's lock in place, so a new trylock
        // still fails.
        assertFalse(redisUtil.trylock("test"));
        redisUtil.del("lock_test");
    }
}
