/*
 * Drives the Shiro filter chain with mock POST requests to /search and checks whom it lets
 * through. Refused requests get a body with code 712 and never reach the end of the chain, while
 * admitted ones reach a recording lambda. Sessions are made by building subjects on the same
 * security manager and logging them in. They are then replayed by putting their id into a
 * JSESSIONID cookie, so the filter reads them back through the Redis-backed session store.
 */
package com.ixtavan.umeng.acs.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtavan.umeng.acs.core.authc.QunOpenIdAuthenticationToken;
import com.ixtavan.umeng.acs.core.authc.QunURoleAuthenticationToken;
import com.ixtavan.umeng.acs.core.data.po.AcsQunAdminPo;
import com.ixtavan.umeng.acs.core.mgt.RedisSessionDao;
import com.ixtavan.umeng.acs.core.realm.AcsQunUserManager;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Resource;
import javax.servlet.Filter;
import javax.servlet.http.Cookie;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:spring-acs.xml")
@Sql("classpath:acs-data.sql")
public class QunAuthenticatingFilterTest {

    @Resource
    private Filter shiroFilter;

    @Resource
    private SecurityManager securityManager;

    @Resource
    private RedisSessionDao sessionDAO;

    /** what the next filter saw: the admin kept by AcsQunUserManager, or "passed" */
    private final AtomicReference<Object> passed = new AtomicReference<>();

    /**
     * Sends one request with the session id as a cookie, or with no cookie when the id is null.
     * The end of the chain records into passed the admin that AcsQunUserManager holds at that
     * moment, or the marker "passed" when it holds none.
     */
    private MockHttpServletResponse request(Serializable sessionId) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/search");
        if (sessionId != null) {
            request.setCookies(new Cookie("JSESSIONID", sessionId.toString()));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The filter is a shared context bean, so it is initialised with an empty config before
        // every use.
        shiroFilter.init(new MockFilterConfig());
        shiroFilter.doFilter(request, response, (req, res) ->
                passed.set(AcsQunUserManager.get() != null ? AcsQunUserManager.get() : "passed"));
        return response;
    }

    private Subject subject() {
        return new Subject.Builder(securityManager).buildSubject();
    }

    /**
     * A refusal needs both the 712 body and an untouched passed, which starts null because JUnit
     * builds a new test instance for each test.
     */
    private void assertRefused(MockHttpServletResponse response) throws Exception {
        assertTrue(response.getContentAsString().contains("\"code\":712"));
        assertNull(passed.get());
    }

    @Test
    public void noSessionOrNoLoginIsRefused() throws Exception {
        assertRefused(request(null));

        Subject anonymous = subject();
        // A session that exists but has never logged in is refused too.
        assertRefused(request(anonymous.getSession().getId()));
    }

    @Test
    public void adminWithRoleChosenAtLoginPassesAndIsKeptInSession() throws Exception {
        Subject admin = subject();
        admin.login(new QunURoleAuthenticationToken("open-901", 901, false));
        Serializable sessionId = admin.getSession().getId();

        request(sessionId);
        // The chain ran, but AcsQunUserManager held no admin at that point; the admin is stored in
        // the session instead.
        assertEquals("passed", passed.get());
        // Reading the session back from the store shows the admin record under the qun_session_key
        // attribute.
        AcsQunAdminPo kept = (AcsQunAdminPo) sessionDAO.readSession(sessionId).getAttribute("qun_session_key");
        assertEquals("open-901", kept.getOpenId());
    }

    @Test
    public void runAsAdminPasses() throws Exception {
        Subject user = subject();
        user.login(new QunOpenIdAuthenticationToken("open-901", false));
        // Running as principal 901 of realm qunURoleUserRealm takes the place of a role login.
        user.runAs(new SimplePrincipalCollection(901, "qunURoleUserRealm"));

        request(user.getSession().getId());
        // Here AcsQunUserManager does hold an admin during the chain, and it is admin 901.
        assertEquals(Integer.valueOf(901), ((AcsQunAdminPo) passed.get()).getId());
    }

    @Test
    public void openIdWithoutRoleIsRefusedAndLoggedOut() throws Exception {
        Subject user = subject();
        user.login(new QunOpenIdAuthenticationToken("open-901", false));
        Serializable sessionId = user.getSession().getId();

        assertRefused(request(sessionId));
        // Repeating the request on the same session must be refused again, not admitted on a
        // second try.
        assertRefused(request(sessionId));
    }
}
