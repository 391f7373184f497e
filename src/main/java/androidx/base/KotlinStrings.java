package androidx.base;

import java.util.List;

import kotlin.text.StringsKt;

/** Kotlin's string helpers, by the short names the screens call. */
public final class KotlinStrings {
    private KotlinStrings() {
    }

    /** The text split at each of the delimiters (kotlin split, case-sensitive, no limit). */
    public static List<String> v0(CharSequence text, String[] delimiters, int defaults) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** Whether the text is null, empty or only whitespace (kotlin isNullOrBlank). */
    public static boolean l0(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }
}
