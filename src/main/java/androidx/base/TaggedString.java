/*
 * Holds a string together with a mode: the String constructor selects mode 1, which renders the
 * text inside angle brackets, while any other mode uses Object's toString.
 */
package androidx.base;

public final class TaggedString {
    public final int mode;

    public String text;

    public TaggedString(String text) {
        this.mode = 1;
        this.text = text;
    }

    /**
     * Mode 2 sets text to null explicitly; other modes leave it at its default, which is also
     * null.
     */
    public TaggedString(int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                this.text = null;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 1:
                // Starts a builder with "<" and passes it to TextBuilders.appendAndFinish along
                // with the text and '>'.
                return TextBuilders.appendAndFinish(new StringBuilder("<"), this.text, '>');
            default:
                return super.toString();
        }
    }
}
