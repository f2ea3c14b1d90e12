/*
 * Stores Shiro sessions in Redis as Java-serialized bytes, keyed by a prefix plus the session id.
 * AbstractSessionDAO drives it: create calls doCreate to assign an id and store the bytes, and
 * readSession calls doReadSession. update and delete rewrite or remove the key. redisUtil and
 * sessionIdGenerator must be set through the Lombok-generated setters before sessions are created
 * or read. getActiveSessions always returns an empty collection.
 */
package com.ixtavan.umeng.acs.core.mgt;

import com.ixtavan.umeng.acs.core.utils.RedisUtil;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;

import lombok.Data;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.SessionException;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.SimpleSession;
import org.apache.shiro.session.mgt.eis.AbstractSessionDAO;
import org.apache.shiro.session.mgt.eis.SessionIdGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
@Data
public class RedisSessionDao extends AbstractSessionDAO {

    private static final Logger log = LoggerFactory.getLogger(RedisSessionDao.class);

    private RedisUtil redisUtil;
    private SessionIdGenerator sessionIdGenerator;
    /**
     * Used only to log the session attribute keys as JSON.
     */
    private Gson json = new Gson();
    /**
     * A key is this prefix followed by the id's string form, so id abc maps to umeng:session:abc.
     */
    private String REDIS_SESSION_KEY_PREFIX = "umeng:session:";

    /**
     * The session must be a SimpleSession for the id cast to work. The id is set before
     * serializing so the stored bytes carry it. A Redis write failure returns null instead of the
     * id.
     */
    public Serializable storeSession(Session session) {
        Serializable sessionId = sessionIdGenerator.generateId(session);
        ((SimpleSession) session).setId(sessionId);
        byte[] byteSession = sessionToByte(session);
        try {
            redisUtil.setValue(REDIS_SESSION_KEY_PREFIX + session.getId(), byteSession);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return session.getId();
    }

    @Override
    protected Serializable doCreate(Session session) {
        if (session == null) {
            log.warn("session is empty!");
            return null;
        }
        return storeSession(session);
    }

    @Override
    protected Session doReadSession(Serializable sessionId) {
        byte[] byteSession = null;
        try {
            // A Redis read failure is wrapped in SessionException, whereas a missing key returns
            // null.
            byteSession = redisUtil.getValue(REDIS_SESSION_KEY_PREFIX + sessionId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new SessionException(e);
        }
        // Null or empty bytes mean nothing is stored, and the base readSession then reports an
        // unknown session.
        if (byteSession == null || byteSession.length <= 0) {
            log.warn("have not find session by sessionId:{}", REDIS_SESSION_KEY_PREFIX + sessionId);
            return null;
        }

        // byteToSession returns null for bytes it cannot deserialize, so that case is treated like
        // a missing session.
        Session session = byteToSession(byteSession);
        if (session == null) {
            return null;
        }
        log.info("read session, id:" + session.getId() + "lasted time:" + session.getLastAccessTime());
        log.info("session attribute keys:" + json.toJson(session.getAttributeKeys()));
        return session;
    }

    @Override
    public void update(Session session) throws UnknownSessionException {
        if (session == null) {
            log.warn("session is empty");
            return;
        }
        Serializable sessionId = session.getId();
        try {
            // The whole session is written again under the same key, replacing the stored copy.
            // Write failures surface as SessionException.
            redisUtil.setValue(REDIS_SESSION_KEY_PREFIX + sessionId, sessionToByte(session));
        } catch (Exception e) {
            e.printStackTrace();
            throw new SessionException(e);
        }
    }

    @Override
    public void delete(Session session) {
        if (session == null) {
            log.warn("session is empty");
            return;
        }
        // Removes only the key for this session's id.
        redisUtil.del(REDIS_SESSION_KEY_PREFIX + session.getId());
    }

    @Override
    public Collection<Session> getActiveSessions() {
        return Collections.emptyList();
    }

    /**
     * This relies on Java serialization, so the session and every attribute value must be
     * Serializable. On IOException the stack trace is printed and null is returned.
     */
    public byte[] sessionToByte(Session session) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] bytes = null;
        ObjectOutputStream oo;
        try {
            oo = new ObjectOutputStream(bo);
            oo.writeObject(session);
            bytes = bo.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Reverses sessionToByte. The stored object must be a SimpleSession for the cast, and a
     * missing class or a stream error yields null.
     */
    public Session byteToSession(byte[] bytes) {
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        SimpleSession session = null;
        ObjectInputStream in;
        try {
            in = new ObjectInputStream(bi);
            session = (SimpleSession) in.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return session;
    }
}
