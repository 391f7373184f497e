/*
 * Loads poster images into ImageViews through Glide. A URL may carry "@Key=value" extensions, and
 * these become request headers. Each load shows a placeholder drawable that is shared per night
 * mode. Failed URLs are recorded in a bounded, lock-guarded map with their failure time. For five
 * minutes after a failure, a URL is loaded only from cache. The fade variant rewrites known
 * small-poster path segments to their larger forms, prefers ARGB_8888 decoding and reports the
 * outcome through a callback.
 */
package com.github.tvbox.osc.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.base.UrlHelper;
import androidx.base.StringConcat;
import androidx.base.PlaceholderState;
import androidx.base.PlaceholderCache;
import androidx.base.PlaybackUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.App;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import me.jessyan.autosize.utils.AutoSizeUtils;

public final class PosterGlide {

    private PosterGlide() { }

    /**
     * Cap on remembered failures; once a put pushes the size past 500, removeEldestEntry drops the
     * least recently accessed key.
     */
    private static final int FAILED_MAX = 500;

    /**
     * 5 * 60 * 1000 = 300000 ms; a failure older than this is forgotten the next time isFailed
     * looks it up.
     */
    private static final long FAILED_TTL_MS = 5 * 60 * 1000L;

    /**
     * One options object is shared by every request. DiskCacheStrategy.ALL keeps both the fetched
     * data and the center-cropped result on disk, so cooldown cache-only loads have something to
     * hit.
     */
    private static final RequestOptions POSTER_OPTIONS = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * The map is in access order, so even get() reorders its entries. Every read, write and clear
     * therefore takes this lock.
     */
    private static final Object FAILED_LOCK = new Object();

    /**
     * Maps a normalized URL to the SystemClock.elapsedRealtime() of its last failure. The third
     * constructor argument (true) selects access order, so eviction removes the key touched
     * longest ago.
     */
    private static final LinkedHashMap<String, Long> sFailed =
        new LinkedHashMap<String, Long>(64, 0.75f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
                return size() > FAILED_MAX;
            }
        };

    /**
     * Returns true only if at least one header was added; blank input, non-object JSON and parse
     * errors give false. Primitives use their string value, arrays and objects their JSON text,
     * and nulls or empty strings are skipped. For example, {"Referer":"r","x":null} adds only
     * Referer.
     */
    private static boolean addJsonHeaders(LazyHeaders.Builder headers, String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                boolean added = false;
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value != null && !value.isJsonNull()) {
                        String asString = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                        if (!TextUtils.isEmpty(asString)) {
                            headers.addHeader(entry.getKey(), asString);
                            added = true;
                        }
                    }
                }
                return added;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Clearing first cancels any pending Glide request on the view, so a late result cannot
     * replace the placeholder. If clear throws, the placeholder is still set.
     */
    private static void clearAndShowPlaceholder(ImageView imageView, Drawable drawable) {
        try {
            Glide.with(imageView).clear(imageView);
        } catch (Throwable ignored) {
        }
        imageView.setImageDrawable(drawable);
    }

    public static void clearFailed() {
        synchronized (FAILED_LOCK) {
            sFailed.clear();
        }
    }

    /**
     * Only the part before the first '@' is rewritten, and the extensions are re-appended
     * unchanged. For example, "h/t/p/w500/a.jpg@Referer=r" becomes
     * "h/t/p/original/a.jpg@Referer=r". Blank input and data: URIs are returned as they are.
     */
    private static String enlargeHeroPic(String str) {
        if (TextUtils.isEmpty(str) || str.startsWith("data:")) {
            return str;
        }
        int atIndex = str.indexOf('@');
        String enlargedUrl = (atIndex < 0 ? str : str.substring(0, atIndex))
            .replace("/s_ratio_poster/", "/l_ratio_poster/")
            .replace("/view/photo/s/", "/view/photo/l/")
            .replace("/view/photo/m/", "/view/photo/l/")
            .replaceAll("/t/p/w\\d+/", "/t/p/original/");
        String extensions = atIndex < 0 ? "" : str.substring(atIndex);
        return StringConcat.p(enlargedUrl, extensions);
    }

    /**
     * Expired entries are removed lazily here rather than on a timer. Because elapsedRealtime is
     * monotonic, wall-clock changes do not shorten or extend the cooldown.
     */
    private static boolean isFailed(String str) {
        synchronized (FAILED_LOCK) {
            Long failedAt = sFailed.get(str);
            if (failedAt == null) {
                return false;
            }
            if (SystemClock.elapsedRealtime() - failedAt > FAILED_TTL_MS) {
                sFailed.remove(str);
                return false;
            }
            return true;
        }
    }

    /**
     * Overwrites any earlier time, which restarts the cooldown for this key.
     */
    private static void markFailed(String str) {
        synchronized (FAILED_LOCK) {
            sFailed.put(str, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Null or blank input gives null. With raw set, the trimmed text is returned without passing
     * through UrlHelper.c.
     */
    public static String normalizeUrl(String str, boolean raw) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String trimmed = str.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        return raw ? trimmed : UrlHelper.c(trimmed);
    }

    /**
     * Called on any successful load, so the next load of the URL goes to the network again if
     * needed.
     */
    private static void unmarkFailed(String str) {
        synchronized (FAILED_LOCK) {
            sFailed.remove(str);
        }
    }

    public static void into(ImageView imageView, String str) {
        into(imageView, str, false);
    }

    public static void into(ImageView imageView, String str, boolean raw) {
        intoInternal(imageView, str, raw, 0, 0, true, false, null);
    }

    public static void into(ImageView imageView, String str, int widthDp, int heightDp) {
        intoInternal(imageView, str, false, widthDp, heightDp, true, false, null);
    }

    /**
     * Shared path for every public into variant. It resolves the placeholder, normalizes the URL
     * into the failure key, builds the Glide model and then configures the request. On blank input
     * or a null model it shows the placeholder, reports false and makes no request. Size is
     * overridden only when both widthDp and heightDp are positive.
     */
    private static void intoInternal(ImageView imageView, String str, boolean raw, int widthDp, int heightDp,
            boolean allowHardware, boolean preferArgb, final FadePosterCallback callback) {
        Context context = imageView.getContext();
        Boolean themeState = PlaybackUtils.a;
        // Night mode: forced on (2), or not forced off (1) and the UI mode reports night
        int defaultNightMode = AppCompatDelegate.getDefaultNightMode();
        boolean night = defaultNightMode == 2 || defaultNightMode != 1
                && ((context != null ? context : App.appContext).getResources().getConfiguration().uiMode & 0x30) == 32;
        // Placeholder state is cached per night mode and dropped when the mode changes
        if (night != PlaceholderCache.c) {
            PlaceholderCache.a_4 = null;
            PlaceholderCache.b = null;
        }
        PlaceholderState placeholderState = night ? PlaceholderCache.a_4 : PlaceholderCache.b;
        // The field is read again under the class lock before a new state is created, so callers
        // arriving together reuse the one that was stored.
        if (placeholderState == null) {
            synchronized (PlaceholderCache.class) {
                placeholderState = night ? PlaceholderCache.a_4 : PlaceholderCache.b;
                if (placeholderState == null) {
                    Drawable source = context.getDrawable(R.drawable.ic_poster_placeholder);
                    // If the drawable has no constant state, null is passed on to
                    // PlaceholderState.
                    Drawable.ConstantState constantState = source != null ? source.getConstantState() : null;
                    placeholderState = new PlaceholderState(night, constantState);
                    if (night) {
                        PlaceholderCache.a_4 = placeholderState;
                    } else {
                        PlaceholderCache.b = placeholderState;
                    }
                    PlaceholderCache.c = night;
                }
            }
        }
        // Each view gets its own drawable instance built from the shared constant state.
        Drawable placeholder = placeholderState.newDrawable(context.getResources());
        final String failedKey = normalizeUrl(str, raw);
        if (TextUtils.isEmpty(failedKey)) {
            clearAndShowPlaceholder(imageView, placeholder);
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // raw is true because failedKey is already normalized; the second pass only trims it
        // again.
        Object model = buildGlideModel(failedKey, true);
        if (model == null) {
            clearAndShowPlaceholder(imageView, placeholder);
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Recently failed URLs are only served from cache until the cooldown expires
        final boolean cooldown = isFailed(failedKey);
        RequestBuilder<Drawable> request = Glide.with(imageView).load(model).apply(POSTER_OPTIONS).placeholder(placeholder)
                .error(placeholder);
        if (cooldown) {
            // With this set, a cache miss fails at once without touching the network.
            request = request.onlyRetrieveFromCache(true);
        }
        if (preferArgb) {
            request = request.format(DecodeFormat.PREFER_ARGB_8888);
        }
        if (!allowHardware) {
            request = request.disallowHardwareConfig();
        }
        request = request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object loadModel, Target<Drawable> target, boolean isFirstResource) {
                // A failure during the cooldown keeps the original timestamp, so the cooldown
                // still ends five minutes after the first failure.
                if (!cooldown) {
                    markFailed(failedKey);
                }
                if (callback != null) {
                    callback.onResult(false);
                }
                // Returning false lets Glide apply the error drawable, which is the placeholder.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object loadModel, Target<Drawable> target, DataSource dataSource,
                    boolean isFirstResource) {
                // A success from the cache during the cooldown also clears the mark.
                unmarkFailed(failedKey);
                if (callback != null) {
                    callback.onResult(true);
                }
                return false;
            }
        });
        if (widthDp > 0 && heightDp > 0) {
            // Converts dp to pixels with the view's context, so the decoded bitmap matches the
            // displayed size.
            request = request.override(AutoSizeUtils.dp2px(imageView.getContext(), widthDp),
                    AutoSizeUtils.dp2px(imageView.getContext(), heightDp));
        }
        request.into(imageView);
    }

    public static void intoForFade(ImageView imageView, String str, int widthDp, int heightDp) {
        intoForFade(imageView, str, widthDp, heightDp, null);
    }

    public static void intoForFade(ImageView imageView, String str, int widthDp, int heightDp, FadePosterCallback fadePosterCallback) {
        // Hardware bitmaps stay allowed while ARGB_8888 is preferred. The URL is enlarged before
        // normalization, so the enlarged form is the failure key.
        intoInternal(imageView, enlargeHeroPic(str), false, widthDp, heightDp, true, true, fadePosterCallback);
    }

    /**
     * Returns null for blank input or an empty base URL. Otherwise it returns the string itself,
     * or a GlideUrl carrying parsed headers.
     */
    public static Object buildGlideModel(String str, boolean raw) {
        String normalized = normalizeUrl(str, raw);
        if (TextUtils.isEmpty(normalized)) {
            return null;
        }
        // A data: URI is returned before the '@' scan, so its payload is never read as extensions.
        if (normalized.startsWith("data:")) {
            return normalized;
        }
        int atIndex = normalized.indexOf('@');
        if (atIndex < 0) {
            return normalized;
        }
        // Parses "@Key=value" extensions appended to the URL into request headers
        LazyHeaders.Builder headers = new LazyHeaders.Builder();
        // Walks segments that start at each '@'. For "u@Referer=r@Cookie=c", the first pass reads
        // key Referer and value r. The second pass starts at the next '@' and reads Cookie with
        // value c. A value therefore cannot contain '@', and unknown keys are skipped.
        int position = atIndex;
        boolean hasHeaders = false;
        int length = normalized.length();
        while (position < length) {
            int keyStart = position + 1;
            int equalsIndex = normalized.indexOf('=', keyStart);
            if (equalsIndex < 0) {
                // A segment with no '=' after it ends parsing; headers already gathered are kept.
                break;
            }
            int valueStart = equalsIndex + 1;
            int nextAt = normalized.indexOf('@', valueStart);
            if (nextAt < 0) {
                nextAt = length;
            }
            String key = normalized.substring(keyStart, equalsIndex);
            String value = normalized.substring(valueStart, nextAt);
            switch (key) {
                case "User-Agent":
                    headers.addHeader("User-Agent", value);
                    hasHeaders = true;
                    break;
                case "Headers":
                    hasHeaders |= addJsonHeaders(headers, value);
                    break;
                case "Referer":
                    headers.addHeader("Referer", value);
                    hasHeaders = true;
                    break;
                case "Cookie":
                    headers.addHeader("Cookie", value);
                    hasHeaders = true;
                    break;
                default:
                    break;
            }
            position = nextAt;
        }
        if (!hasHeaders) {
            // If no known key produced a header, the whole string is kept, '@' included, as a
            // plain URL.
            return normalized;
        }
        String baseUrl = normalized.substring(0, atIndex);
        if (TextUtils.isEmpty(baseUrl)) {
            // For example, "@Referer=x" has an empty base, so null is returned and the caller
            // shows the placeholder.
            return null;
        }
        try {
            return new GlideUrl(baseUrl, headers.build());
        } catch (Throwable ignored) {
            // If GlideUrl rejects the input, the base URL is still loaded, but without the
            // headers.
            return baseUrl;
        }
    }

    public interface FadePosterCallback {
        void onResult(boolean success);
    }
}
