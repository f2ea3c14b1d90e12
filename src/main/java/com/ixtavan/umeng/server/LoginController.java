/*
 * Logs a caller in through Shiro. With only an openId it uses an openId token; when an adminId is
 * also supplied it uses a role token. The response is a small map: code 0 on success, or code 700
 * with a message on failure.
 */
package com.ixtavan.umeng.server;

import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationToken;
import com.ixtavan.umeng.acs.core.authc.QunURoleAuthenticationToken;

import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 登陆: openId, 或选定角色的管理员(openId + adminId)
 */
@Controller
public class LoginController {

    private static final Logger log = LoggerFactory.getLogger(LoginController.class);

    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> login(@RequestParam String openId, @RequestParam(required = false) Integer adminId) {
        // A missing or empty adminId parameter binds to null and selects the openId-only token.
        // openId itself is required, so Spring rejects a request without it before this runs.
        AuthenticationToken token = adminId == null ? new QunOpenIdAuthenticationToken(openId, false)
                : new QunURoleAuthenticationToken(openId, adminId, false);
        Map<String, Object> resultMap = new HashMap<>();
        try {
            // Shiro's Subject.login throws AuthenticationException when the token is rejected. On
            // success the current subject is authenticated.
            SecurityUtils.getSubject().login(token);
            resultMap.put("code", 0);
        } catch (AuthenticationException e) {
            log.warn("login failed, openId:{}, adminId:{}", openId, adminId);
            resultMap.put("code", 700);
            // Prefers the message of the wrapped cause when there is one, else the exception's own
            // message. Every failure gets code 700, whatever its cause.
            resultMap.put("msg", e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
        }
        return resultMap;
    }
}
