/*
 * Shows the interstitial for layout model 4102001 as a landscape, immersive full-screen page.
 * onCreate sets the page theme, calls super, forces landscape, then runs finishAndRelease, which
 * prepares shake views, fills and binds content through initLayout, styles the close button,
 * starts the shake and finally hides the system bars. initLayout reads the base class's ad data,
 * config, random value and widgets, sizes the post image from screen height and the first image's
 * aspect ratio, and picks click, skip, image or media bindings from config and pattern type.
 * onResume re-applies the theme each time the page returns to the foreground.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatatix.vivacn.common.utils.ImageManager;
import com.quatatix.vivacn.common.utils.ResourceUtil;
import com.quatatix.vivatb.R;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.natives.WMViewBinder;
import com.quatatix.vivatb.utils.AdapterRegistry;
import com.quatatix.vivatb.utils.BitmapBlur;
import com.quatatix.vivatb.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class InterstitialView_4102001 extends InterstitialBaseView {

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public View createAdView(Context context) {
        // The layout is resolved by name at runtime, so a missing resource surfaces here rather
        // than at compile time.
        int layoutResId = ResourceUtil.getLayoutId(context, "tobid_layout_interstitial_model_4102001");
        return View.inflate(context, layoutResId, null);
    }

    @Override
    public void initLayout() {
        WMLogUtil.i("--------RenderView " + nativeAdData.getAdPatternType());
        if (nativeAdData == null) {
            return;
        }
        boolean titleEmpty = TextUtils.isEmpty(nativeAdData.getTitle());
        // Empty title, description and button text each fall back to a fixed string.
        titleText.setText(titleEmpty ? "点开有惊喜" : nativeAdData.getTitle());

        boolean descEmpty = TextUtils.isEmpty(nativeAdData.getDesc());
        descText.setText(descEmpty ? "听说点开它的人都交了好运!" : nativeAdData.getDesc());

        boolean ctaEmpty = TextUtils.isEmpty(nativeAdData.getCTAText());
        ctaButton.setText(ctaEmpty ? "获取详情" : nativeAdData.getCTAText());

        if (AdapterRegistry.shouldHideAdLogo(nativeAdData.getNetworkId())) {
            // A zero-size parameter set collapses the ad logo for networks the registry marks as
            // hidden.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
            nativeAdData.setAdLogoParams(lp);
        }

        // The icon is always made visible; when its URL is empty it is instead squeezed to zero
        // width with a 10 dp left margin, so text beside it shifts left.
        iconImage.setShapeType(1);
        boolean isIconEmpty = TextUtils.isEmpty(nativeAdData.getIconUrl());
        iconImage.setVisibility(View.VISIBLE);
        if (!isIconEmpty) {
            WMLogUtil.i(this.getClass().getSimpleName() + "----iconUrl " + nativeAdData.getIconUrl());
            // The load is asynchronous and the callback re-checks the views and ad data; a failed
            // load leaves the icon as is.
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
                                        // Pattern type 4 blurs the icon into the backdrop, here
                                        // with radius 5.
                                        Bitmap rsBitmap = BitmapBlur.blur(getViewContext(), bitmap, 5);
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
        } else {
            ViewGroup.LayoutParams lp = iconImage.getLayoutParams();
            lp.width = UIUtils.dp2px(this, 0);
            // This cast requires the icon's parent to supply RelativeLayout params, otherwise it
            // throws.
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
            lp2.leftMargin = UIUtils.dp2px(this, 10);
        }

        List<View> clickViews = new ArrayList<View>();
        clickViews.add(ctaButton);
        View adClickView;
        WMLogUtil.i("-------getNativeEnableFullScreenClick " + adConfig.getNativeEnableFullScreenClick());
        // Full-screen click adds the post group to the click views; otherwise the shade is shown
        // and the post group is still passed as the click target but left out of the list.
        if (adConfig.getNativeEnableFullScreenClick() == 1) {
            clickViews.add(postGroup);
            adClickView = postGroup;
        } else {
            bgShade.setVisibility(View.VISIBLE);
            adClickView = postGroup;

            // The empty listener makes the shade clickable, so taps on it are consumed and go
            // nowhere.
            bgShade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        List<View> skipViews = new ArrayList<View>();
        skipViews.add(ctaButton);
        // The skip shade is listed as a skip view only when the configured rate is at least the
        // random value.
        if (adConfig.getMistake_click_rate() >= randomValue) {
            skipShade.setVisibility(View.VISIBLE);
            skipViews.add(skipShade);
        } else {
            skipShade.setVisibility(View.GONE);
        }

        int patternType = nativeAdData.getAdPatternType();
        WMLogUtil.d(WMLogUtil.TAG, "-------------patternType:" + patternType);
        List<ImageView> imageViewList = new ArrayList<ImageView>();
        // Pattern types 1, 2 and 3 use the image view; any other type shows the media view.
        if (patternType == 1 || patternType == 2 || patternType == 3) {
            postImage.setVisibility(View.VISIBLE);
            postMedia.setVisibility(View.GONE);
            imageViewList.add(postImage);
            int screenHeight = UIUtils.getScreenHeightInPx(getViewContext());
            // Default size is screen height by height times 9/16: a 1080 px height gives 607 px
            // width.
            postImage.getLayoutParams().height = screenHeight;
            postImage.getLayoutParams().width = screenHeight * 9 / 16;
            try {
                if (!nativeAdData.getImageList().isEmpty()) {
                    WMImage image = nativeAdData.getImageList().get(0);
                    // Width follows the first image's ratio: at 1080 px height a 1280x720 image
                    // gives 1080*1280/720 = 1920, capped to screen width, and kept only above 60
                    // px.
                    int width = screenHeight * image.getWidth() / image.getHeight();
                    if (UIUtils.getScreenWidthPx(getViewContext()) < width) {
                        width = (int) UIUtils.getScreenWidthPx(getViewContext());
                    }
                    if (width > 60) {
                        postImage.getLayoutParams().width = width;
                    }
                }
            } catch (Exception e) {
            }
        } else {
            postImage.setVisibility(View.GONE);
            postMedia.setVisibility(View.VISIBLE);
        }
        if (nativeAdData.getNetworkId() == 22) {
            // For network 22 the view IDs are registered, with all three group-image slots
            // pointing at the post image.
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
        // Unlike the 4012003 layout, the post image is not added to the click views here.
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
        try {
            // The theme is set before super.onCreate so it applies when the window is created; a
            // failure is ignored.
            setTheme(R.style.tobid_page);
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        try {
            // Landscape is requested before content is laid out, and any setup failure is logged
            // and swallowed.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            finishAndRelease();
        } catch (Exception e) {
            WMLogUtil.e("------interstitialView_4012003--onCreate " + e.getMessage());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applying the theme on resume keeps the page style after returning from the
            // background.
            setTheme(R.style.tobid_page);
        } catch (Exception e) {
        }
    }

    private void finishAndRelease() {
        initShakeViews();

        if (clickGroup != null) {
            // The existing params are re-applied unchanged, which only asks the click group to lay
            // itself out again.
            ViewGroup.LayoutParams lp = clickGroup.getLayoutParams();
            if (lp != null) {
                clickGroup.setLayoutParams(lp);
            }
        }
        // Content is filled after the shake views are prepared, and the system bars are hidden
        // last.
        initLayout();
        applyCloseStyle();
        startShake();
        adjustSkipShade();
    }

    /**
     * Called as the last step of finishAndRelease, after the content is filled and the shake has
     * started.
     */
    public void adjustSkipShade() {
        // Immersive full screen: hides status and navigation bars with stable fullscreen layout
        getWindow().getDecorView().setSystemUiVisibility(3846);
    }
}
