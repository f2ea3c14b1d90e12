/*
 * Checks that the interceptor lets a handler through only when the logged-in Shiro subject holds
 * what the handler's AuthRequired annotation asks for, and otherwise writes a reply carrying code
 * 700. The empty annotated methods load and drop exist only as handler targets, wrapped by name in
 * a HandlerMethod on this test instance. Users, roles and permissions come from acs-data.sql,
 * loaded into the context built from spring-acs.xml.
 */
package com.ixtavan.umeng.acs.web.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixtavan.umeng.acs.core.annotation.AuthRequired;
import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationToken;
import com.ixtavan.umeng.acs.core.authc.QunURoleAuthenticationToken;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.web.method.HandlerMethod;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-acs.xml")
@Sql("classpath:acs-data.sql")
public class AuthInterceptorAdapterTest {

    @Resource
    private AuthInterceptorAdapter authInterceptorAdapter;

    @Resource
    private SecurityManager securityManager;

    @AuthRequired(requestRoles = "admin", requestPermissions = "index:load")
    public void load() {
    }

    @AuthRequired(requestPermissions = "index:drop")
    public void drop() {
    }

    /**
     * Logs a fresh subject in with the token and runs the interceptor as that subject. A pass must
     * leave the body empty and a refusal must write one, so the returned body alone tells the
     * outcome.
     */
    private String preHandle(AuthenticationToken token, String method) throws Exception {
        Subject subject = new Subject.Builder(securityManager).buildSubject();
        subject.login(token);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // execute binds the subject to the thread for this call, so the interceptor sees it as the
        // current subject.
        boolean passed = subject.execute(() -> authInterceptorAdapter.preHandle(new MockHttpServletRequest(), response,
                new HandlerMethod(this, method)));
        assertEquals(passed, response.getContentAsString().isEmpty());
        return response.getContentAsString();
    }

    @Test
    public void missingRoleOrPermissionRepliesSevenHundred() throws Exception {
        AuthenticationToken admin = new QunURoleAuthenticationToken("open-901", 901, false);
        // Admin 901 is expected to hold the admin role and index:load, so load passes.
        assertTrue(preHandle(admin, "load").isEmpty());
        // The same admin lacks index:drop, so drop is refused.
        assertTrue(preHandle(admin, "drop").contains("\"code\":700"));
        // An open-id login alone fails load, which also asks for the admin role.
        assertTrue(preHandle(new QunOpenIdAuthenticationToken("open-901", false), "load").contains("\"code\":700"));
        // toString carries no AuthRequired, so no 700 reply is expected.
        assertFalse(preHandle(admin, "toString").contains("700"));
    }
}
