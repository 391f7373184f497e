/*
 * Builds the interstitial page for layout model 4012003: it inflates that layout, sizes the click
 * area to a portrait 9:16 box at 80% of screen width, and fills text, icon, image or media views
 * from the ad data. onCreate drives a fixed chain: size the click group, prepare the shake views,
 * fill and bind the content in initLayout, apply the close-button style, then start the shake.
 * initLayout works on views and config that the base class owns (nativeAdData, adConfig,
 * randomValue and the bound widgets), so it must run after those are set.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quatatix.vivacn.common.utils.ImageManager;
import com.quatatix.vivacn.common.utils.ResourceUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.natives.WMViewBinder;
import com.quatatix.vivatb.utils.AdapterRegistry;
import com.quatatix.vivatb.utils.BitmapBlur;

import java.util.ArrayList;
import java.util.List;

public class InterstitialView_4012003 extends InterstitialBaseView {
    private int width;
    private int height;

    @Override
    public View createAdView(Context context) {
        // The layout is looked up by resource name at runtime rather than by a compiled R
        // constant.
        int layoutResId = ResourceUtil.getLayoutId(context, "tobid_layout_interstitial_model_4012003");
        return View.inflate(context, layoutResId, null);
    }

    @Override
    public void initLayout() {
        // Nothing is filled or bound without ad data, so the inflated layout keeps its defaults.
        if (nativeAdData == null) {
            return;
        }

        boolean titleEmpty = TextUtils.isEmpty(nativeAdData.getTitle());
        // Empty title, description and button text each fall back to a fixed string, so no field
        // is left blank.
        titleText.setText(titleEmpty ? "点开有惊喜" : nativeAdData.getTitle());

        boolean descEmpty = TextUtils.isEmpty(nativeAdData.getDesc());
        descText.setText(descEmpty ? "听说点开它的人都交了好运!" : nativeAdData.getDesc());

        boolean ctaEmpty = TextUtils.isEmpty(nativeAdData.getCTAText());
        ctaButton.setText(ctaEmpty ? "获取详情" : nativeAdData.getCTAText());

        if (AdapterRegistry.shouldHideAdLogo(nativeAdData.getNetworkId())) {
            // A zero-by-zero parameter set collapses the ad logo for networks the registry marks
            // as hidden.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
            nativeAdData.setAdLogoParams(lp);
        }

        if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            iconImage.setVisibility(View.VISIBLE);
            // The icon loads asynchronously; the callback re-checks the views and ad data because
            // they may be gone by the time it fires, and a failed load leaves the icon empty.
            ImageManager.with(getViewContext()).
                    getBitmap(nativeAdData.getIconUrl(), new ImageManager.BitmapLoadedListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                if (null != iconImage) {
                                    iconImage.setImageBitmap(bitmap);
                                }
                                if (nativeAdData != null) {
                                    if (nativeAdData.getAdPatternType() == 4) {
                                        // Only pattern type 4 reuses the icon as a blurred
                                        // backdrop, here with radius 25.
                                        Bitmap rsBitmap = BitmapBlur.blur(getViewContext(), bitmap, 25);
                                        if (blurImage != null) {
                                            blurImage.setImageBitmap(rsBitmap);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onBitmapLoadFailed() {

                        }
                    });
        }

        List<View> clickViews = new ArrayList<View>();
        clickViews.add(ctaButton);
        View adClickView;
        // With full-screen click on, the whole click group is the click target and the shade is
        // hidden; otherwise only the post group counts and the shade is shown over the rest.
        if (adConfig.getNativeEnableFullScreenClick() == 1) {
            bgShade.setVisibility(View.GONE);
            clickViews.add(clickGroup);
            adClickView = clickGroup;
        } else {
            bgShade.setVisibility(View.VISIBLE);
            clickViews.add(postGroup);
            adClickView = postGroup;

            // The listener only logs, but attaching it makes the shade clickable, so taps on it
            // are consumed instead of reaching views underneath.
            bgShade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WMLogUtil.d("InterstitialBaseView", "--------adBgShade------click is not pass------------");
                }
            });
        }

        List<View> skipViews = new ArrayList<View>();
        skipViews.add(ctaButton);
        // The skip shade is shown and listed as a skip view only when the configured rate is at
        // least the base class's random value.
        if (adConfig.getMistake_click_rate() >= randomValue) {
            skipShade.setVisibility(View.VISIBLE);
            skipViews.add(skipShade);
        } else {
            skipShade.setVisibility(View.GONE);
        }
        int patternType = nativeAdData.getAdPatternType();
        WMLogUtil.d(WMLogUtil.TAG, "-------------patternType:" + patternType);
        List<ImageView> imageViewList = new ArrayList<ImageView>();
        // Pattern types 1, 2 and 3 use the image view, which also joins the click views; any other
        // type shows the media view instead.
        if (patternType == 1 || patternType == 2 || patternType == 3) {
            postImage.setVisibility(View.VISIBLE);
            postMedia.setVisibility(View.GONE);
            clickViews.add(postImage);
            imageViewList.add(postImage);
        } else {
            postImage.setVisibility(View.GONE);
            postMedia.setVisibility(View.VISIBLE);
        }
        if (nativeAdData.getNetworkId() == 22) {
            // For network 22 the view IDs are registered with the ad data; all three group-image
            // slots point at the single post image.
            WMViewBinder wmViewBinder = new WMViewBinder.Builder(adView.getId())
                    .titleId(titleText.getId())
                    .descriptionTextId(descText.getId())
                    .callToActionId(ctaButton.getId())
                    .iconImageId(iconImage.getId())
                    .mainImageId(postImage.getId())
                    .mediaViewIdId(postMedia.getId())
                    .groupImage1Id(postImage.getId())
                    .groupImage2Id(postImage.getId())
                    .groupImage3Id(postImage.getId())
                    .build();
            nativeAdData.registerViewBidder(wmViewBinder);
        }
        // Binding runs after both lists are complete, so every view added above is included.
        bindInteractionViews(adClickView, clickViews, skipViews);
        if (!imageViewList.isEmpty()) {
            nativeAdData.bindImageViews(getViewContext(), imageViewList, 0);
        } else if (patternType == 4) {
            postImage.setVisibility(View.GONE);
            postMedia.setVisibility(View.VISIBLE);
            nativeAdData.bindMediaView(getViewContext(), postMedia);
        }
        loadBlurImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any failure during setup is logged and swallowed, so the page still opens, perhaps
            // only partly filled.
            adjustSkipShade();
        } catch (Exception e) {
            WMLogUtil.e("------interstitialView_4012003--onCreate " + e.getMessage());
        }
    }

    private void adjustSkipShade() {
        // Integer division truncates before scaling: a 1080 px screen gives 1080/100=10, so width
        // 800, then height 800/9=88, times 16 = 1408.
        width = screenWidth / 100 * 80;
        height = width / 9 * 16;
        initShakeViews();

        if (clickGroup != null) {
            // The click group is resized only if it already has layout params; without a parent
            // they are null and the size is skipped.
            ViewGroup.LayoutParams lp = clickGroup.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
                clickGroup.setLayoutParams(lp);
            }
        }
        // initLayout runs after the shake views are prepared and the click group is sized, and
        // before the close style and shake start.
        initLayout();
        applyCloseStyle();
        startShake();
    }
}
