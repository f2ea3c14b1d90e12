/*
 * Spring MVC interceptor that looks for AuthRequired on a controller method before it runs and
 * hands it to the injected AcsAnnotationHandler. An AuthorizationException from that call ends the
 * request with a failure reply; otherwise the request goes on.
 */
package com.ixtavan.umeng.acs.web.annotation;

import com.ixtavan.umeng.acs.core.annotation.AuthRequired;
import com.ixtavan.umeng.acs.web.utils.AuthenticHandlerUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.authz.AuthorizationException;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class AuthInterceptorAdapter extends HandlerInterceptorAdapter {

    private static Log log = LogFactory.getLog(AuthInterceptorAdapter.class);

    private AcsAnnotationHandler acsAnnotationHandler;

    public void setAcsAnnotationHandler(AcsAnnotationHandler annotationHandler) {
        this.acsAnnotationHandler = annotationHandler;
    }

    public AcsAnnotationHandler getAcsAnnotationHandler() {
        return this.acsAnnotationHandler;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // Handlers that are not HandlerMethod instances skip the check entirely.
        if (handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            AuthRequired authRequiredAnnotation = handlerMethod.getMethodAnnotation(AuthRequired.class);
            if (authRequiredAnnotation != null) {
                try {
                    acsAnnotationHandler.handle(authRequiredAnnotation);
                } catch (AuthorizationException ex) {
                    log.warn("authenticated failed!");
                    AuthenticHandlerUtil.replyAuthenticatedFailed(response.getOutputStream(), 700);
                    // Returning false stops Spring from calling the controller, so the reply
                    // written above is the whole response.
                    return false;
                }
            }
        }
        // Reached when the method has no AuthRequired or when the check raised no
        // AuthorizationException.
        return true;
    }

}
