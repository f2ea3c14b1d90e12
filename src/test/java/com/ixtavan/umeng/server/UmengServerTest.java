/*
 * Starts the real HTTP server on a free port and drives it with HttpURLConnection. An anonymous
 * search is refused with 712, and a form login returns a JSESSIONID cookie that then admits
 * searches and whose session shows up in Redis. /index/load answers 700 to admin 903 but runs for
 * admin 901. The server is stopped in a finally block so a failed assertion does not leave it
 * running.
 */
package com.ixtavan.umeng.server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixtavan.umeng.acs.core.utils.RedisUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Resource;

import org.eclipse.jetty.server.Server;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:applicationContext.xml")
@Sql({"classpath:acs-data.sql", "classpath:search-data.sql"})
public class UmengServerTest {

    @Resource
    private RedisUtil redisUtil;

    // Set by the test before any request; post builds every URL from it.
    private int port;

    /** answers the body; a session cookie it sets goes into cookie[0] */
    private String post(String path, String contentType, String body, String[] cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        // Sends the session cookie held in cookie[0], if there is one.
        if (cookie[0] != null) {
            connection.setRequestProperty("Cookie", cookie[0]);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Keeps only the name=value part of a JSESSIONID Set-Cookie, dropping attributes such as
        // Path, so it can be sent back as a Cookie header.
        for (String setCookie : connection.getHeaderFields().getOrDefault("Set-Cookie", Collections.emptyList())) {
            if (setCookie.startsWith("JSESSIONID=")) {
                cookie[0] = setCookie.split(";")[0];
            }
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getInputStream throws on an error status, so the refusals checked here must come back as
        // ordinary bodies carrying a code.
        try (InputStream in = connection.getInputStream()) {
            // Copies byte by byte until read returns -1 at end of stream; decoding as UTF-8
            // happens only at the end, so multi-byte characters are not split.
            for (int b = in.read(); b >= 0; b = in.read()) {
                answer.write(b);
            }
        }
        return answer.toString("UTF-8");
    }

    private String search(String[] cookie) throws Exception {
        return post("/search", "application/json", "{\"courseSearchType\":0,\"queryForBaseCondition\":{}}", cookie);
    }

    // Logs in with a new cookie holder, asserts code 0, and returns the holder with the session
    // cookie the server set.
    private String[] login(String form) throws Exception {
        String[] cookie = new String[1];
        assertTrue(post("/login", "application/x-www-form-urlencoded", form, cookie).contains("\"code\":0"));
        return cookie;
    }

    @Test
    public void loginSearchAndReloadOverHttp() throws Exception {
        // Port 0 lets the operating system pick a free port; the socket is closed at once so the
        // server can bind to that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Server server = UmengServer.start(port);
        try {
            assertTrue(search(new String[1]).contains("\"code\":712"));

            String[] admin = login("openId=open-901&adminId=901");
            assertTrue(search(admin).contains("\"number\":1001"));
            // The session id after JSESSIONID= is the key suffix under umeng:session: in Redis.
            assertNotNull(redisUtil.getValue("umeng:session:" + admin[0].substring("JSESSIONID=".length())));

            // Admin 903 logs in, but the reply from /index/load carries 700.
            assertTrue(post("/index/load", "application/json", "", login("openId=open-903&adminId=903"))
                    .contains("\"code\":700"));
            assertTrue(post("/index/load", "application/json", "", admin).contains("loaded"));
        } finally {
            server.stop();
        }
    }
}
