package com.ixtavan.umeng.search.core.conf;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 可见内部课程的客户端IP白名单(ip_white_list, 逗号分隔)
 */
@Component
public class IPwhiteListConfig {

    @Value("${ip_white_list}")
    private String ipWhiteList;

    public boolean contains(String ip) {
        return Arrays.asList(ipWhiteList.split("\\s*,\\s*")).contains(ip.trim());
    }
}
