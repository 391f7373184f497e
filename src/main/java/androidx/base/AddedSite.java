package androidx.base;

/** An added site: a script file in the added-sites folder (see AddedSiteStore). */
public final class AddedSite {
    /** Id: the file's path inside the folder ("group/file.js", or "file.js" for a loose one). */
    public final String a;
    /** Name given to the site; "" when none was given. */
    public final String b;
    /** The file's absolute path. */
    public final String c;
    /** The site's saved JSON config; "" while none was saved. */
    public final String e;
    /** Id of its group (AddedSiteGroup.a): its folder's name, "" for a loose file. */
    public final String f;

    public AddedSite(String id, String name, String path, String json, String group) {
        a = id;
        b = name;
        c = path;
        e = json;
        f = group;
    }
}
