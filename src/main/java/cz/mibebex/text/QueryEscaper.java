package cz.mibebex.text;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Prepares typed text for the LIKE patterns of the branch search.
 */
public final class QueryEscaper {

    private QueryEscaper() {
    }

    /**
     * Lower case without diacritics, the form the search columns hold, and without the LIKE
     * wildcards % and _, so that the text matches only itself.
     */
    public static String escapeForLike(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return plain.toLowerCase(Locale.ENGLISH).replace("%", "").replace("_", "");
    }
}
