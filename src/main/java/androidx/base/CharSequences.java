package androidx.base;

import kotlin.text.StringsKt;

/** Kotlin's CharSequence helpers, under the name the screens call. */
public final class CharSequences {
    private CharSequences() {
    }

    /** The text without its leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
