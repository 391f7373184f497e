package androidx.base;

/** A live screen's source loader; the live screen loads its sources itself ({@link LivePlaylistCallback}, {@link LiveSpiderPrepareTask}) and holds none. */
public final class LiveSourceLoader {
    private LiveSourceLoader() {
    }
}
