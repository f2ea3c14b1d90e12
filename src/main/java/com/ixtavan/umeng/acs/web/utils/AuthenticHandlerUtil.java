/*
 * Writes a fixed-shape JSON failure body to a raw output stream, echoing the given code at the top
 * level and inside a nested msg object.
 */
package com.ixtavan.umeng.acs.web.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 鉴权失败的JSON回复
 */
public class AuthenticHandlerUtil {

    private static final Logger log = LoggerFactory.getLogger(AuthenticHandlerUtil.class);
    private static Gson json = new Gson();

    public static void replyAuthenticatedFailed(OutputStream outputStream, int code) throws IOException {
        // For code 401 the body is {"code":401,"msg":{"code":401,"message":"error"}}. Key order
        // may differ because plain HashMaps are used.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", code);
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put("code", code);
        errorMap.put("message", "error");
        resultMap.put("msg", errorMap);
        log.info("resultMap:" + resultMap);
        // The JSON is encoded as UTF-8 and the stream is flushed but not closed; closing the
        // stream remains the caller's job.
        outputStream.write(json.toJson(resultMap).getBytes(StandardCharsets.UTF_8));
        outputStream.flush();
    }
}
