/*
 * Holds the client IPs named in the ip_white_list property and answers membership checks against
 * that list.
 */
package com.ixtavan.umeng.search.core.conf;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 可见内部课程的客户端IP白名单(ip_white_list, 逗号分隔)
 */
@Component
public class IPwhiteListConfig {

    private final List<String> ipWhiteList;

    public IPwhiteListConfig(@Value("${ip_white_list}") String ipWhiteList) {
        this.ipWhiteList = Arrays.asList(ipWhiteList.split("\\s*,\\s*"));
    }

    public boolean contains(String ip) {
        // Only the candidate is trimmed before comparison, and a null ip throws
        // NullPointerException.
        return ipWhiteList.contains(ip.trim());
    }
}
