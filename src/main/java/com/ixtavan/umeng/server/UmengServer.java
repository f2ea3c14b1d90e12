/*
 * Boots the service in a fixed order. The root Spring context starts first and the course index is
 * loaded. A child MVC context is then wired under a Jetty handler behind the shiroFilter bean, and
 * Jetty starts on the loopback address. main reads the port and blocks until the server stops.
 */
package com.ixtavan.umeng.server;

import com.ixtavan.umeng.search.api.service.UmengIndexLoader;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.EnumSet;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 启动Umeng服务: Spring, 课程索引, Shiro过滤器和Spring MVC, 在本机回环地址上的Jetty
 */
public class UmengServer {

    private static final Logger log = LoggerFactory.getLogger(UmengServer.class);

    public static void main(String[] args) throws Exception {
        // Loads every umeng.properties found on the classpath and merges them.
        Properties settings = PropertiesLoaderUtils.loadAllProperties("umeng.properties");
        // The server.port system property overrides the file. If neither defines it,
        // parseInt(null) throws NumberFormatException. join keeps main alive while Jetty runs.
        start(Integer.parseInt(System.getProperty("server.port", settings.getProperty("server.port")))).join();
    }

    public static Server start(int port) throws Exception {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
        // Closes the root context, and its beans, when the JVM shuts down.
        context.registerShutdownHook();
        // The index is loaded before any request can arrive. The boolean result is not checked, so
        // startup continues even if loading fails.
        context.getBean(UmengIndexLoader.class).loadIndex();

        XmlWebApplicationContext mvcContext = new XmlWebApplicationContext();
        // As a child context, the MVC beans such as the controllers can inject root beans like the
        // loader and searcher; the root cannot see MVC beans.
        mvcContext.setParent(context);
        mvcContext.setConfigLocation("classpath:spring-mvc.xml");

        ServletContextHandler handler = new ServletContextHandler();
        // Shiro runs for every path on REQUEST dispatches, before DispatcherServlet handles the
        // call.
        handler.addFilter(new FilterHolder(context.getBean("shiroFilter", Filter.class)), "/*",
                EnumSet.of(DispatcherType.REQUEST));
        // Mapping "/" makes DispatcherServlet the default servlet for every path not matched
        // otherwise.
        handler.addServlet(new ServletHolder(new DispatcherServlet(mvcContext)), "/");

        // Binding to loopback means only clients on the same host can connect.
        Server server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        server.setHandler(handler);
        server.start();
        log.info("umeng server started on port {}", port);
        return server;
    }
}
