/*
 * Shiro web session manager that loads sessions by id directly from its configured SessionDAO.
 */
package com.ixtavan.umeng.acs.web.mgt;

import java.io.Serializable;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedisSessionManager extends DefaultWebSessionManager {

    private static final Logger log = LoggerFactory.getLogger(RedisSessionManager.class);

    /**
     * Returns what the DAO reads; under the SessionDAO contract, an unknown id raises
     * UnknownSessionException.
     */
    @Override
    protected Session retrieveSessionFromDataSource(Serializable sessionId) throws UnknownSessionException {
        return sessionDAO.readSession(sessionId);
    }

}
