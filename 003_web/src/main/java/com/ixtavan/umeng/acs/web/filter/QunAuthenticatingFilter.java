package com.ixtavan.umeng.acs.web.filter;

import com.ixtavan.umeng.acs.core.authc.QunPrincipal;
import com.ixtavan.umeng.acs.core.data.po.AcsQunAdminPo;
import com.ixtavan.umeng.acs.core.data.service.QunUserService;
import com.ixtavan.umeng.acs.core.utils.SessionCache;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.util.ThreadContext;
import org.apache.shiro.web.filter.PathMatchingFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QunAuthenticatingFilter extends PathMatchingFilter {

    private static final Logger log = LoggerFactory.getLogger(QunAuthenticatingFilter.class);
    private static Gson json = new Gson();
    private static final String QUN_SESSION_KEY = "qun_session_key";

    private QunUserService qunUserService;

    public void setQunUserService(QunUserService qunUserService) {
        this.qunUserService = qunUserService;
    }

    public QunUserService getQunUserService() {
        return this.qunUserService;
    }

    @Override
    protected boolean onPreHandle(ServletRequest request, ServletResponse response, Object mappedValue) throws Exception {
        System.out.println("qun filter...");
        Session session = SecurityUtils.getSubject().getSession(false);
        if (session == null) {
            log.info("have not find login session");
            noPermissionResponse(response);
            return false;
        }
        Object principal = SecurityUtils.getSubject().getPrincipal();
        if (principal instanceof String) {
            return true;
        } else if (principal instanceof QunPrincipal) {
            QunPrincipal qunPrincipal = (QunPrincipal) principal;
            String openId = qunPrincipal.getOpenId();
            int adminId = qunPrincipal.getAdminId();

            // cache the admin record of this principal in the session
            AcsQunAdminPo acsQunAdminPo = qunUserService.getByAdminId(adminId);
            session.setAttribute(QUN_SESSION_KEY, acsQunAdminPo);

            return true;
        }
        return true;
    }

    private void noPermissionResponse(ServletResponse response) {
        OutputStream outputStream = null;
        PrintWriter printWriter = null;
        try {
            printWriter = response.getWriter();
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("status", 700);
            Map<String, Object> errorMap = new HashMap<String, Object>();
            errorMap.put("code", 700);
            errorMap.put("message", "error");
            resultMap.put("error", errorMap);
            log.info("resultMap:" + resultMap);
            printWriter.write(json.toJson(resultMap));
            printWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (printWriter != null) {
                printWriter.close();
            }
        }
    }

    public void afterCompletion(ServletRequest request, ServletResponse response, Exception ex) throws Exception {
        ThreadContext.remove();
        SessionCache.remove();
    }
}
