package androidx.base;

import java.io.File;

/** A group that is a folder of its own (AddedSiteStore.S), so it can be renamed and deleted. */
public final class SiteGroupDir {
    public final String a;
    public final File b;

    public SiteGroupDir(String id, File dir) {
        a = id;
        b = dir;
    }
}
