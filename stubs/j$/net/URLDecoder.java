/*
 * Stands in for j$.net.URLDecoder, the core-library desugaring copy (desugar_jdk_libs, not served
 * here) that Android's D8 puts in place of java.net.URLDecoder: it hands on to java.net.
 */
package j$.net;

import java.io.UnsupportedEncodingException;

public final class URLDecoder {
    private URLDecoder() {
    }

    @SuppressWarnings("deprecation")
    public static String decode(String s) {
        return java.net.URLDecoder.decode(s);
    }

    public static String decode(String s, String enc) throws UnsupportedEncodingException {
        return java.net.URLDecoder.decode(s, enc);
    }
}
