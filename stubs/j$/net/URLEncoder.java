/*
 * Stands in for j$.net.URLEncoder, the core-library desugaring copy (desugar_jdk_libs, not served
 * here) that Android's D8 puts in place of java.net.URLEncoder: it hands on to java.net.
 */
package j$.net;

import java.io.UnsupportedEncodingException;

public final class URLEncoder {
    private URLEncoder() {
    }

    @SuppressWarnings("deprecation")
    public static String encode(String s) {
        return java.net.URLEncoder.encode(s);
    }

    public static String encode(String s, String enc) throws UnsupportedEncodingException {
        return java.net.URLEncoder.encode(s, enc);
    }
}
