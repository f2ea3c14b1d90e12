/*
 * Holds one Shiro Session per thread in a static ThreadLocal; add stores it, get reads it, and
 * remove clears it.
 */
package com.ixtavan.umeng.acs.core.utils;

import org.apache.shiro.session.Session;

public class SessionCache {
	
	private static ThreadLocal<Session> localSession = new ThreadLocal<Session>();
	
	public static Session get(){
		return localSession.get();
	}
	
	public static void add(Session session){
		localSession.set(session);
	}
	
	public static void remove(){
		localSession.remove();
	}

}
