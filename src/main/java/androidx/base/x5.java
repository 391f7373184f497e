package androidx.base;

import java.io.File;

/** A group that is a folder of its own (c6.S), so it can be renamed and deleted. */
public final class x5 {
    public final String a;
    public final File b;

    public x5(String id, File dir) {
        a = id;
        b = dir;
    }
}
