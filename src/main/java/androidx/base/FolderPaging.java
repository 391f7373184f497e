package androidx.base;

/** Paging rules of the folder lists. */
public final class FolderPaging {
    private FolderPaging() {
    }

    /** Whether page {@code next} may still be loaded when the last page is {@code last} (0: not known yet). */
    public static boolean e(int next, int last) {
        return last <= 0 || next <= last;
    }

    /** How many items before the end the next page starts loading, for {@code rows} rows. */
    public static int d(int rows) {
        return Math.max(1, rows);
    }
}
