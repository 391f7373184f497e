package androidx.base;

import com.orhanobut.hawk.Hawk;

import java.util.LinkedHashSet;

/** The content filters set in the app: words, stored as one string per list. */
public final class ContentFilterStore {
    private ContentFilterStore() {
    }

    /** The sort (category) filter words. */
    public static String g() {
        return Hawk.get("filter_sort", "");
    }

    /** The search filter words. */
    public static String f() {
        return Hawk.get("filter_search", "");
    }

    /** The words of a stored string: split at commas and line breaks, trimmed, blanks and repeats left out. */
    public static Iterable<String> c(String stored) {
        LinkedHashSet<String> words = new LinkedHashSet<>();
        for (String word : stored.split("[,，\\n]")) {
            if (!word.trim().isEmpty()) words.add(word.trim());
        }
        return words;
    }
}
