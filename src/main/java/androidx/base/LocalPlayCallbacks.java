/*
 * Stores and reads the local player's saved positions in Hawk, and imports a subtitle the user
 * picked through an activity-result contract. The picked file is copied into the app cache, linked
 * to the playing video through a cache key built from the activity's progressKey, then loaded
 * right away.
 */
package androidx.base;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.github.tvbox.osc.ui.activity.LocalPlayActivity;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * LocalPlayActivity's callbacks by kind: 0 reads a saved position (Hawk "local_pos_" + key),
 * 4 saves one, 6 takes a subtitle document the user picked: copied to
 * the cache, remembered for the video and loaded.
 */
public final class LocalPlayCallbacks implements PlayPositionStore.Loader, PlayPositionStore.Saver, ActivityResultCallback<Uri> {
    public final LocalPlayActivity activity;
    public final int kind;

    public LocalPlayCallbacks(LocalPlayActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Shared by load and save so both use the same Hawk entry; for example, key abc becomes
     * local_pos_abc.
     */
    public static String positionKey(String key) {
        return "local_pos_" + key;
    }

    @Override
    public long load(String key) {
        // A video with no saved position reads as 0, so it plays from the beginning.
        Long pos = Hawk.get(positionKey(key), 0L);
        return pos == null ? 0 : pos;
    }

    @Override
    public void save(String key, long position) {
        Hawk.put(positionKey(key), position);
    }

    @Override
    public void onActivityResult(Uri uri) {
        if (uri == null) return;
        // getName keeps only the text after the last separator, so the copy lands directly in the
        // cache folder; a URI with no last segment falls back to subtitle.srt.
        String name = uri.getLastPathSegment() == null ? "subtitle.srt" : new File(uri.getLastPathSegment()).getName();
        // A later pick with the same name overwrites the earlier copy.
        File out = new File(activity.getCacheDir(), "subtitle_" + name);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return;
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (Exception e) {
            // Any open, read or write failure shows the toast and skips the caching and loading
            // below.
            AppToasts.a(0, "字幕读取失败");
            return;
        }
        // The key comes from the current progressKey, so the subtitle is remembered for the video
        // now playing.
        String cacheKey = PlayerHelper.getSubtitleCacheKey(PlaybackUtils.j(activity.progressKey));
        SubtitlePathCache.put(out.getPath(), cacheKey);
        activity.loadSubtitle(out.getPath(), true);
    }
}
