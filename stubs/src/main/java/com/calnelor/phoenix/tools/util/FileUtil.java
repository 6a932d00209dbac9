// Stand-in for the in-house tools library: file helpers.
package com.calnelor.phoenix.tools.util;

import java.net.URI;
import java.util.Base64;

import org.springframework.web.client.RestTemplate;

public class FileUtil {

    private static final RestTemplate REST_TEMPLATE = new RestTemplate();

    /**
     * 下载url的文件内容并转为Base64字符串
     */
    public static String requestUrlToBase64(String url) {
        byte[] content = REST_TEMPLATE.getForObject(URI.create(url), byte[].class);
        return Base64.getEncoder().encodeToString(content);
    }
}
