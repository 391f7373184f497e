/*
 * At Glide's setup, the default loader from GlideUrl to InputStream is swapped for an OkHttp
 * loader, so images Glide fetches by GlideUrl go through TvboxGlideCallFactory's calls.
 */
package com.github.tvbox.osc.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * Glide module (declared in the manifest): Glide fetches URLs, and PosterGlide's GlideUrls with
 * headers, through TvboxGlideCallFactory.
 */
@SuppressWarnings("deprecation")
public final class TvboxGlideModule implements com.bumptech.glide.module.GlideModule {
    /**
     * Left empty, so Glide's default cache and decode options stay as they are.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Because this replaces rather than appends, Glide's built-in loader for this model and
        // data pair is dropped and cannot serve any request.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(new TvboxGlideCallFactory()));
    }
}
