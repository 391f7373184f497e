package androidx.base;

/** A group of added sites: a folder inside the added-sites folder, or the loose files ("未命名"). */
public final class AddedSiteGroup {
    /** Id: the folder's name, "" for the loose files. */
    public final String a;
    public final String b;

    public AddedSiteGroup(String id, String name) {
        a = id;
        b = name;
    }
}
