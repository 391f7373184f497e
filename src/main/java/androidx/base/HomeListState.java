package androidx.base;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

/** A list page's saved state while a folder opened from it is shown (see HomeListFragment). */
public final class HomeListState {
    public final String a;
    public final String b;
    public final RecyclerView c;
    public final File d;
    public final List<File> e;
    public final int f;
    public final boolean g;
    public final String h;
    public final int i;

    public HomeListState(String a, String b, RecyclerView c, File d, List<File> e, int f, boolean g, String h, int i) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
    }
}
