/*
 * Tells http(s) addresses apart from other strings, and rewrites a URL so that every character can
 * go raw on an HTTP request line. Both methods are static and keep no state.
 */
package com.selravel.office.bridge;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;

/**
 * 网址判断及请求地址转换
 */
public class UrlUtil {

    /**
     * http 或 https 地址
     */
    public static boolean isUrl(String url) {
        return !TextUtils.isEmpty(url) && url.matches("(?i)^https?://.+");
    }

    /**
     * Characters that can't stand raw in a request line (controls, spaces, non-ASCII and
     * "<>\^`{|}) are percent-encoded as UTF-8; the rest, escapes included, stay as they are.
     */
    public static String toRequestUrl(String url) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            // Walks by code point, so an emoji is encoded as its four UTF-8 bytes rather than as
            // two lone surrogates; i advances by the one or two chars that the code point took.
            int c = url.codePointAt(i);
            String part = new String(Character.toChars(c));
            i += part.length();
            if (c > ' ' && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                builder.append(part);
            } else {
                for (byte b : part.getBytes(StandardCharsets.UTF_8)) {
                    // b & 0xff turns the signed byte into 0 to 255, so 0xE6 prints as %E6 and not
                    // as a negative number.
                    builder.append(String.format("%%%02X", b & 0xff));
                }
            }
        }
        return builder.toString();
    }
}
