package com.ixtavan.umeng.acs.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-acs.xml")
public class RedisUtilTest {

    @Resource
    private RedisUtil redisUtil;

    @Test
    public void valuesExpireAndJsonEntitiesAreRead() throws Exception {
        redisUtil.setValueExp("test:exp", "v", 1);
        assertTrue(redisUtil.exist("test:exp"));
        Thread.sleep(1500);
        assertFalse(redisUtil.exist("test:exp"));

        redisUtil.setValue("test:entity:7", "{\"name\":\"math\"}".getBytes("utf8"));
        redisUtil.del("test:entity:8");
        assertEquals("math", redisUtil.getEntityInfoFromRedis("test:entity:", 7).get("name"));
        assertNull(redisUtil.getEntityInfoFromRedis("test:entity:", 8));
        List<Map<String, Object>> entities = redisUtil.getEntityInfoListFromRedis("test:entity:", Arrays.asList(7L, 8L));
        assertEquals("math", entities.get(0).get("name"));
        assertTrue(entities.get(1).isEmpty());
    }

    @Test
    public void hashes() {
        redisUtil.del("test:map");
        redisUtil.setMap("test:map", Collections.singletonMap("a", "1"));
        redisUtil.mapInc("test:map", "a", 2);
        redisUtil.changeMapValue("test:map", "missing", "x");
        redisUtil.setMap("test:map", "b", "2");
        assertEquals("3", redisUtil.getMapValue("test:map", "a"));
        assertFalse(redisUtil.hexist("test:map", "missing"));

        redisUtil.changeMapValue("test:map", "b", "5");
        redisUtil.rmMapValue("test:map", "a");
        assertEquals("5", redisUtil.getMapValue("test:map", "b"));
        assertEquals(Collections.singleton("b"), redisUtil.getMapKeyList("test:map"));
    }

    @Test
    public void lists() {
        redisUtil.del("test:list");
        redisUtil.addListValue("test:list", "first");
        redisUtil.addListValue("test:list", "second");
        assertEquals("second", redisUtil.getListValue("test:list", 0));
        redisUtil.changeListValue("test:list", 1, "changed");
        redisUtil.leftPop("test:list");
        assertEquals("changed", redisUtil.getLeftValue("test:list", 0));
    }

    @Test
    public void lockIsHeldUntilUnlocked() {
        redisUtil.del("lock_test");
        assertTrue(redisUtil.trylock("test"));
        assertFalse(redisUtil.trylock("test"));
        redisUtil.unLock("test");
        assertTrue(redisUtil.trylock("test"));
        redisUtil.unLock("test");
    }
}
