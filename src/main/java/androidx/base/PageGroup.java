package androidx.base;

/** A group of pages a TabPagerHelper shows. */
public final class PageGroup {
    public final String name;

    public PageGroup(String name) {
        this.name = name;
    }
}
