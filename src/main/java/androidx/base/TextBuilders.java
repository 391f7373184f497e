package androidx.base;

/** Finishes a text built in a StringBuilder (TaggedString's bracketed form). */
public final class TextBuilders {
    private TextBuilders() {
    }

    /** Appends the text and the closing char, and returns the whole text. */
    public static String appendAndFinish(StringBuilder sb, String text, char end) {
        sb.append(text);
        sb.append(end);
        return sb.toString();
    }
}
