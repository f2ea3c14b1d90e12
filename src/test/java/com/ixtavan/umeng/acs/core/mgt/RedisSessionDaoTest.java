/*
 * Integration tests for the Redis-backed Shiro session store. One test checks a create, read and
 * delete round trip against the configured Redis, and that unreadable stored bytes count as an
 * unknown session. The other checks that an unreachable Redis surfaces as SessionException rather
 * than as a missing session.
 */
package com.ixtavan.umeng.acs.core.mgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.ixtavan.umeng.acs.core.utils.RedisUtil;
import com.ixtavan.umeng.acs.core.utils.RedisUtilTest;

import java.io.Serializable;

import javax.annotation.Resource;

import org.apache.shiro.session.SessionException;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.SimpleSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-acs.xml")
public class RedisSessionDaoTest {

    @Resource
    private RedisSessionDao sessionDAO;

    @Resource
    private RedisUtil redisUtil;

    @Test
    public void sessionIsWrittenReadAndDeletedInRedis() throws Exception {
        SimpleSession session = new SimpleSession();
        session.setAttribute("qun_session_key", "admin");
        // create assigns the id that the later key lookups depend on.
        Serializable id = sessionDAO.create(session);

        // Sessions are stored under "umeng:session:" followed by the id.
        assertNotNull(redisUtil.getValue("umeng:session:" + id));
        assertEquals("admin", sessionDAO.readSession(id).getAttribute("qun_session_key"));

        sessionDAO.delete(session);
        assertNull(redisUtil.getValue("umeng:session:" + id));
        // After delete the key is gone, and reading reports the session as unknown.
        assertThrows(UnknownSessionException.class, () -> sessionDAO.readSession(id));

        // Bytes that cannot be turned back into a session must also read as an unknown session,
        // not as another exception.
        redisUtil.setValue("umeng:session:" + id, "not a session".getBytes("utf8"));
        assertThrows(UnknownSessionException.class, () -> sessionDAO.readSession(id));
        redisUtil.del("umeng:session:" + id);
    }

    @Test
    public void redisFailuresAreNotTakenForMissingSessions() {
        // Built by hand outside Spring and wired to a RedisUtil whose server never answers.
        RedisSessionDao unreachableDao = new RedisSessionDao();
        unreachableDao.setRedisUtil(RedisUtilTest.unreachable());
        SimpleSession session = new SimpleSession();
        session.setId("s1");
        // Comparing the exact class rules out subclasses such as UnknownSessionException. A
        // connection failure must not look like a missing session.
        assertEquals(SessionException.class, assertThrows(SessionException.class, () -> unreachableDao.readSession("s1")).getClass());
        assertThrows(SessionException.class, () -> unreachableDao.update(session));
    }
}
