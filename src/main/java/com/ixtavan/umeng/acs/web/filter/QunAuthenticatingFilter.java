/*
 * Guards request paths for qun administrators by checking the current Shiro subject before each
 * request proceeds. Depending on the subject, it lets the request through, records the admin for
 * this request or caches it in the session, or writes a JSON rejection and stops the chain. State
 * set here, the admin held by AcsQunUserManager plus ThreadContext and SessionCache, is cleared in
 * afterCompletion once the request finishes.
 */
package com.ixtavan.umeng.acs.web.filter;

import com.ixtavan.umeng.acs.core.authc.QunPrincipal;
import com.ixtavan.umeng.acs.core.data.po.AcsQunAdminPo;
import com.ixtavan.umeng.acs.core.data.service.QunUserService;
import com.ixtavan.umeng.acs.core.realm.AcsQunUserManager;
import com.ixtavan.umeng.acs.core.utils.SessionCache;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.util.ThreadContext;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter that requires a logged-in session with a selected (run-as) qun admin role,
 * or a qun admin principal that chose its role at login
 */
public class QunAuthenticatingFilter extends PathMatchingFilter {

    private static final Logger log = LoggerFactory.getLogger(QunAuthenticatingFilter.class);
    /**
     * Shared by every request; a Gson instance can be used from several threads at once.
     */
    private static Gson json = new Gson();
    /**
     * Session attribute name under which the admin record of a QunPrincipal is stored.
     */
    private static final String QUN_SESSION_KEY = "qun_session_key";
    
    /**
     * Looks up admin records by admin id; it is injected through the setter and must be set before
     * the filter handles requests, or the lookups below throw NullPointerException.
     */
    private QunUserService qunUserService;
    
    public void setQunUserService(QunUserService qunUserService) {
        this.qunUserService = qunUserService;
    }
    
    public QunUserService getQunUserService() {
        return qunUserService;
    }

    @Override
    protected boolean onPreHandle(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
        log.info("enter qun filter, request url:" + ((HttpServletRequest) request).getRequestURL());
        
        // Passing false never creates a session, so a request without an existing session is
        // rejected rather than given an empty one.
        Session session = SecurityUtils.getSubject().getSession(false);
        if (session == null) {//session 为空，判断没登录
            log.warn("have not find login session");
            noPermissionResponse(response);
            return false;
        }
        if (!SecurityUtils.getSubject().isAuthenticated()) {//session 不为空但是没有登录，判断没登录
            log.warn("have not login");
            noPermissionResponse(response);
            return false;
        }
        // While run-as is active, Shiro returns the assumed identity here, not the one used to log
        // in.
        Object principal = SecurityUtils.getSubject().getPrincipal();
        // A run-as identity held as an Integer is used as an admin id; its record is kept for this
        // request only and is cleared in afterCompletion.
        if(SecurityUtils.getSubject().isRunAs() && principal instanceof Integer) {
            log.info("run as...");
            int adminId = (Integer)principal;
            AcsQunAdminPo acsQunAdminPo = qunUserService.getByAdminId(adminId);
            AcsQunUserManager.set(acsQunAdminPo);
            return true;
        }        
        // A QunPrincipal chose its role at login, so it passes even without run-as.
        if (principal instanceof QunPrincipal) {
            // cache the admin record of this principal in the session
            AcsQunAdminPo acsQunAdminPo = qunUserService.getByAdminId(((QunPrincipal) principal).getAdminId());
            session.setAttribute(QUN_SESSION_KEY, acsQunAdminPo);
            return true;
        }
        // Any other principal without run-as has no role selected, so the subject is logged out
        // before the 712 reply and must log in again.
        if(!SecurityUtils.getSubject().isRunAs()){
            log.warn("have not selet role");
            SecurityUtils.getSubject().logout();
            noPermissionResponse(response);
            return false;
        }
        // Reached only by a run-as subject whose principal is neither an Integer nor a
        // QunPrincipal; it passes without loading an admin record.
        return true;
    }

    /**
     * Writes the body {"code":712,"msg":{"code":712,"message":"error"}} as UTF-8 JSON and leaves
     * the HTTP status unchanged; an IOException is only printed, so the caller still returns
     * false.
     */
    private void noPermissionResponse(ServletResponse response) {
        PrintWriter printWriter = null;
        try {
            ((HttpServletResponse) response).setContentType("application/json;charset=UTF-8");
            printWriter = response.getWriter();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", 712);
            Map<String, Object> errorMap = new HashMap<>();
            errorMap.put("code", 712);
            errorMap.put("message", "error");
            resultMap.put("msg", errorMap);
            log.info("resultMap:" + resultMap);
            printWriter.write(json.toJson(resultMap));
            printWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer is null if getWriter failed; closing it commits the response.
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }
    @Override
    public void afterCompletion(ServletRequest request, ServletResponse response, Exception exception) throws Exception {
        // Clears Shiro's thread-bound state, then SessionCache and AcsQunUserManager, so nothing
        // set while handling this request is left for a later request on the same thread.
        ThreadContext.remove();
        SessionCache.remove();
        AcsQunUserManager.remove();
    }
    
}
