package androidx.base;

import com.orhanobut.hawk.Hawk;

import java.util.Set;

import kotlin.text.StringsKt;

/**
 * Local library keys and hidden folders ({@link VideoFolderStore}, by the short names VideoListActivity uses),
 * and the stored danmaku APIs.
 */
public final class LibraryPrefs {
    private LibraryPrefs() {
    }

    /** Keys of the hidden folders. */
    public static Set<String> x() {
        return VideoFolderStore.getHiddenFolderKeys();
    }

    /** Whether {@code key} is hidden. */
    public static boolean n(Set<String> hidden, String key) {
        return VideoFolderStore.isHidden(hidden, key);
    }

    /** Key of a picked folder's tree URI. */
    public static String j0(String treeUri) {
        return VideoFolderStore.safKey(treeUri);
    }

    /** Key of a storage folder's name. */
    public static String Q(String bucketName) {
        return VideoFolderStore.fileKey(bucketName);
    }

    /** The danmaku APIs set in the app, comma-separated ("" when none). */
    public static String g() {
        return Hawk.get("danmaku_api", "");
    }

    /** The text without leading and trailing whitespace. */
    public static String S(String text) {
        return StringsKt.trim((CharSequence) text).toString();
    }
}
