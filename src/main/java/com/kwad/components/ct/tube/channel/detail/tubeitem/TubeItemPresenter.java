/*
 * Binds one tube entry in a channel detail grid to its views. onCreate looks up the name,
 * description, cover and play-count views and creates a PresenterRef. onBind then registers that
 * ref with PresenterManager, applies text styles from the TubeDetailStyleHolder config, sizes the
 * item to a third of the usable screen width, and fills in the tube's text and cover. onUnbind
 * unregisters the same ref, so onCreate must run before onBind, and each bind is paired with an
 * unbind.
 */
package com.kwad.components.ct.tube.channel.detail.tubeitem;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.theme.PresenterManager;
import com.kwad.components.ct.theme.PresenterRef;
import com.kwad.components.ct.theme.TextBinder;
import com.kwad.components.ct.theme.ThemeModeChangeListener;
import com.kwad.components.ct.tube.channel.detail.item.base.TubeItemBasePresenter;
import com.kwad.components.ct.tube.channel.detail.item.base.TubeItemCallerContext;
import com.kwad.components.ct.tube.style.TubeDetailStyle;
import com.kwad.components.ct.tube.style.TubeDetailStyleHolder;
import com.kwad.components.ct.tube.utils.TubeDataUtils;
import com.kwad.sdk.R;
import com.kwad.sdk.common.view.ViewUtils;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.imageloader.core.DisplayImageOptionsCompat;
import com.kwad.sdk.core.page.widget.RoundAngleImageView;

public final class TubeItemPresenter extends TubeItemBasePresenter implements ThemeModeChangeListener {

    /**
     * These options are shared by every item. RGB_565 stores two bytes per pixel with no alpha.
     * The cover is cached in memory and on disk, and the same background drawable shows while
     * loading, for an empty URL and on failure.
     */
    public static DisplayImageOptionsCompat coverDisplayOptions = new DisplayImageOptionsCompat.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.ksad_tube_cover_bg)
            .showImageForEmptyUri(R.drawable.ksad_tube_cover_bg)
            .showImageOnFail(R.drawable.ksad_tube_cover_bg)
            .build();
    private TextView nameView;
    private TextView descView;
    private RoundAngleImageView coverView;
    private TextView playCountView;
    private PresenterRef<TubeItemPresenter> presenterRef;

    private void bindNameAndDesc() {
        TextBinder.bind(this.nameView, getTubeDetail().nameTextStyle);
        TextBinder.bind(this.descView, getTubeDetail().descTextStyle);
    }

    /**
     * The style is read from the config on each call rather than cached.
     */
    private static TubeDetailStyle getTubeDetail() {
        return PresenterManager.getInstance().getConfig(TubeDetailStyleHolder.class).getTubeDetailStyle();
    }

    @Override
    public final void onBind() {
        super.onBind();
        // The ref registered here was created in onCreate and is unregistered in onUnbind.
        PresenterManager.getInstance().register(this.presenterRef);
        bindNameAndDesc();
        TubeInfo tubeInfo = ((TubeItemCallerContext) this.callerContext).tubeInfo;
        // Three items per row, 48dp of horizontal spacing in total
        int itemWidth = (ViewUtils.getScreenWidth(getActivity()) - ViewUtils.dip2px(getActivity(), 48.0f)) / 3;
        ViewUtils.setViewWidth(getRootView(), itemWidth);
        // Rounds the cover corners by 4dp, converted to pixels for the current density.
        this.coverView.setRadius(ViewUtils.dip2px(getContext(), 4.0f));
        this.nameView.setText(tubeInfo.name);
        this.descView.setText(TubeDataUtils.getTubeDesc(tubeInfo));
        this.playCountView.setText(TubeDataUtils.formatPlayCount(tubeInfo.viewCount));
        KSImageLoader.loadImage(this.coverView, tubeInfo.coverUrl, coverDisplayOptions);
    }

    @Override
    public final void onThemeModeChanged(int mode) {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        this.nameView = (TextView) findViewById(R.id.ksad_tube_name);
        this.descView = (TextView) findViewById(R.id.ksad_tube_desc);
        this.coverView = (RoundAngleImageView) findViewById(R.id.ksad_tube_cover);
        this.playCountView = (TextView) findViewById(R.id.ksad_tube_play_count);
        // One ref is kept for the presenter's lifetime, so register and unregister act on the same
        // object.
        this.presenterRef = new PresenterRef<>(this);
    }

    @Override
    public final void onUnbind() {
        // Unregistering happens before the base unbind, mirroring onBind, which registers after
        // the base bind.
        PresenterManager.getInstance().unregister(this.presenterRef);
        super.onUnbind();
    }
}
