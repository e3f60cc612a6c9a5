package cz.mibebex.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Turns any text, such as a URL, into a form that is safe as a file name.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    public static String encode(String text, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, charset).replace("*", "%2A");
    }
}
