package com.ixtavan.umeng.acs.core.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationToken;
import com.ixtavan.umeng.acs.core.authc.QunPrincipal;
import com.ixtavan.umeng.acs.core.authc.QunURoleAuthenticationToken;

import javax.annotation.Resource;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.Subject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-acs.xml")
@Sql("classpath:acs-data.sql")
public class QunUserRealmTest {

    @Resource
    private SecurityManager securityManager;

    /**
     * Each call builds a new subject from the security manager, so logins in one test share no
     * state.
     */
    private Subject login(AuthenticationToken token) {
        Subject subject = new Subject.Builder(securityManager).buildSubject();
        subject.login(token);
        return subject;
    }

    @Test
    public void openIdLogin() {
        Subject subject = login(new QunOpenIdAuthenticationToken("open-x", false));
        assertTrue(subject.isAuthenticated());
        assertEquals("open-x", subject.getPrincipal());
    }

    @Test
    public void adminLoginIsCheckedAgainstAmAdmin() {
        // A role login puts a QunPrincipal in the subject that carries both the open id and the
        // admin id, not the bare open id.
        QunPrincipal principal = (QunPrincipal) login(new QunURoleAuthenticationToken("open-901", 901, false)).getPrincipal();
        assertEquals("open-901", principal.getOpenId());
        assertEquals(Integer.valueOf(901), principal.getAdminId());

        // Only open-901 paired with 901 logs in. A wrong pairing, open-902 with its own number,
        // and an unknown admin id are all refused.
        assertThrows(AuthenticationException.class, () -> login(new QunURoleAuthenticationToken("open-902", 901, false)));
        assertThrows(AuthenticationException.class, () -> login(new QunURoleAuthenticationToken("open-902", 902, false)));
        assertThrows(AuthenticationException.class, () -> login(new QunURoleAuthenticationToken("open-901", 999, false)));
    }

    @Test
    public void rolesAndPermissionsComeFromTheDb() {
        Subject admin = login(new QunURoleAuthenticationToken("open-901", 901, false));
        assertTrue(admin.hasRole("admin"));
        // Permissions are granted per action: the data gives index:load to the admin, but not
        // index:drop.
        assertTrue(admin.isPermitted("index:load"));
        assertFalse(admin.isPermitted("index:drop"));
        // The same open id logged in without a role gets no admin role, so the role comes only
        // through the role token.
        assertFalse(login(new QunOpenIdAuthenticationToken("open-901", false)).hasRole("admin"));
    }
}
