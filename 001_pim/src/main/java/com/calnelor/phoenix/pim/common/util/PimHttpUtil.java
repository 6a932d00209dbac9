/*
 * Opens a plain URLConnection to the given URL, with both timeouts taken from one shared constant,
 * and returns the body stream.
 */
package com.calnelor.phoenix.pim.common.util;

import com.calnelor.phoenix.pim.common.PimConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * HTTP 下载工具
 */
public final class PimHttpUtil {

    private PimHttpUtil() {
    }

    /**
     * 打开 URL 的输入流（连接与读取超时 PimConstants.CONNECT_OUT_TIME），由调用方关闭
     */
    public static InputStream getInputStreamByUrl(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(PimConstants.CONNECT_OUT_TIME);
        connection.setReadTimeout(PimConstants.CONNECT_OUT_TIME);
        // The connection and the response both happen here, so a timeout or refusal surfaces from
        // this call as an IOException.
        return connection.getInputStream();
    }
}
