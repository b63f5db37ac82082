/*
 * Stream helpers: closeQuietly closes a possibly null Closeable and prints rather than throws an
 * IOException, and readStreamToString reads text in the platform default charset and closes
 * through it.
 */
package com.lb.library;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * IO 工具类
 */
public final class IoUtils {
    public static final void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取输入流为字符串
     */
    public static String readStreamToString(InputStream in) {
        String s = null;
        BufferedReader br = null;
        try {
            Charset defaultCharset = Charset.defaultCharset();
            br = new BufferedReader(new InputStreamReader(in, defaultCharset));
            String temp;
            StringBuffer sb = new StringBuffer();
            // readLine drops each line terminator and one newline is appended per line, so \r\n
            // input comes back as \n and non-empty output always ends with a newline.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
            s = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(br);
        }
        // Null when reading fails, an empty string for an empty stream.
        return s;
    }
}
