package androidx.base;

/** A folder being browsed (FolderBrowseActivity): id {@code a}, title {@code b}, next page {@code c}, last page {@code d} (0: unknown), whether more pages may follow {@code e}. */
public final class BrowsedFolder {
    public final String a;
    public final String b;
    public int c = 1;
    public int d;
    public boolean e = true;

    public BrowsedFolder(String id, String title) {
        a = id;
        b = title;
    }
}
