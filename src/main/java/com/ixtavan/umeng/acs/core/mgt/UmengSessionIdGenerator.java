/*
 * Generates each session id as a new random UUID string in the 36-character hyphenated form. The
 * session argument is ignored.
 */
package com.ixtavan.umeng.acs.core.mgt;

import java.io.Serializable;
import java.util.UUID;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.eis.SessionIdGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UmengSessionIdGenerator implements SessionIdGenerator {

    private static final Logger log = LoggerFactory.getLogger(UmengSessionIdGenerator.class);

    @Override
    public Serializable generateId(Session session) {
        Serializable sessionId = UUID.randomUUID().toString();
        // Logs at info level on every call, which is once per new session id.
        log.info("enter umeng session id generator...");
        return sessionId;
    }
}
