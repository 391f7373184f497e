package com.kwad.components.ct.tube.slide.detail.presenter;

import android.widget.ImageView;

import com.kwad.components.ct.response.template.CtTemplateHelper;
import com.kwad.sdk.R;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.imageloader.core.DisplayImageOptionsCompat;
import com.kwad.sdk.mvp.Presenter;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the play page's cover, shown until the video plays. */
public class SlideDetailCoverPresenter extends Presenter {
    private static final DisplayImageOptionsCompat OPTIONS = new DisplayImageOptionsCompat.Builder()
            .showImageForEmptyUri(R.drawable.ksad_tube_cover_bg).showImageOnLoading(R.drawable.ksad_tube_cover_bg)
            .showImageOnFail(R.drawable.ksad_tube_cover_bg).cacheInMemory(true).build();
    private ImageView cover;

    @Override
    public void onCreate() {
        cover = findViewById(R.id.ksad_slide_cover);
    }

    @Override
    public void onBind() {
        KSImageLoader.loadImage(cover, CtTemplateHelper.getCoverUrl(((SlideDetailCallerContext) callerContext).template), OPTIONS);
    }
}
