/*
 * Builds the interstitial screen for template id "4012001", launched by InterstitialViewManager on
 * top of InterstitialBaseView. onCreate runs the base setup and then adjustSkipShade.
 * adjustSkipShade sizes the content, blur and poster areas from screenWidth, then calls
 * initLayout, applies the close style and starts the shake, in that order. initLayout fills texts
 * and the icon and chooses which views count as ad clicks and which join the shake list. It then
 * binds the creative as images or as a media view, driven by the ad config, the pattern type and
 * the network id.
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
import com.quatatix.vivatb.natives.WMViewBinder;
import com.quatatix.vivatb.utils.AdapterRegistry;
import com.quatatix.vivatb.utils.BitmapBlur;
import com.quatatix.vivatb.utils.UIUtils;

import java.util.ArrayList;

public class InterstitialView_4012001 extends InterstitialBaseView {

    /**
     * Both values are computed in adjustSkipShade; contentHeight is also used as the side length
     * of the square poster area and its shade.
     */
    private int contentWidth;
    private int contentHeight;

    @Override
    public View createAdView(Context context) {
        // The layout is looked up by resource name at runtime, so the name must match a layout
        // packaged with the app.
        return View.inflate(context, ResourceUtil.getLayoutId(context, "tobid_layout_interstitial_model_4012001"), null);
    }

    /*
     * 调整样式
     * */
    private void adjustSkipShade() {
        // Four fifths of the screen, dividing first. With screenWidth 1080 this gives 1080/5*4 =
        // 864; a width not divisible by 5 loses under 4 pixels to truncation.
        contentWidth = screenWidth / 5 * 4;
        // Width minus 16dp. At density 3 this is 864 - 48 = 816, and 816 then becomes the blur
        // image height and both sides of the poster group and shade.
        contentHeight = contentWidth - UIUtils.dp2px(getViewContext(), 16.0F);
        initShakeViews();
        //调整整个广告内容区域的宽度
        if (clickGroup != null) {
            // Each resize is skipped when the view or its layout params are null, leaving the
            // inflated size in place.
            ViewGroup.LayoutParams layoutParams = clickGroup.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = contentWidth;
                clickGroup.setLayoutParams(layoutParams);
            }
        }
        //调整背景图的高度
        if (blurImage != null) {
            ViewGroup.LayoutParams layoutParams = blurImage.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = contentHeight;
                blurImage.setLayoutParams(layoutParams);
            }
        }
        //调整广告主体区域的大小
        if (postGroup != null) {
            ViewGroup.LayoutParams layoutParams = postGroup.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = contentHeight;
                layoutParams.height = contentHeight;
                postGroup.setLayoutParams(layoutParams);
            }
        }
        //调整广告主体区域的遮罩
        if (bgShade != null) {
            ViewGroup.LayoutParams layoutParams = bgShade.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = contentHeight;
                layoutParams.height = contentHeight;
                bgShade.setLayoutParams(layoutParams);
            }
        }
        // initLayout runs only after all sizes are set, and startShake comes last, after the click
        // and shake views have been bound.
        initLayout();
        applyCloseStyle();
        startShake();
    }

    /*
     * 初始化布局
     * */
    @Override
    public void initLayout() {
        // Without ad data nothing is filled or bound and no click views are registered.
        if (nativeAdData == null) return;
        boolean isTitleEmpty = TextUtils.isEmpty(nativeAdData.getTitle());
        // A null or empty title, description or CTA text falls back to a fixed placeholder string.
        titleText.setText(!isTitleEmpty ? nativeAdData.getTitle() : "点开有惊喜");
        boolean isDescEmpty = TextUtils.isEmpty(nativeAdData.getDesc());
        descText.setText(!isDescEmpty ? nativeAdData.getDesc() : "听说点开它的人都交了好运!");
        boolean isCTAEmpty = TextUtils.isEmpty(nativeAdData.getCTAText());
        ctaButton.setText(!isCTAEmpty ? nativeAdData.getCTAText() : "获取详情");
        // For networks that AdapterRegistry flags, the ad logo gets zero-by-zero layout params so
        // it takes no space.
        if (AdapterRegistry.shouldHideAdLogo(nativeAdData.getNetworkId())) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            nativeAdData.setAdLogoParams(params);
        }
        if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            iconImage.setVisibility(View.VISIBLE);
            // The icon loads asynchronously. The callback re-checks iconImage and nativeAdData
            // because they may have been cleared by the time it runs; a failed or null load leaves
            // the icon blank.
            ImageManager.with(getViewContext()).getBitmap(nativeAdData.getIconUrl(), new ImageManager.BitmapLoadedListener() {

                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    if (iconImage != null) {
                        iconImage.setImageBitmap(bitmap);
                    }
                    //patternType 为 4 时用图标的模糊图作背景
                    if (nativeAdData != null && nativeAdData.getAdPatternType() == 4) {
                        Bitmap iconBlurBitmap = BitmapBlur.blur(getViewContext(), bitmap, 5.0F);
                        if (blurImage != null) {
                            blurImage.setImageBitmap(iconBlurBitmap);
                        }
                    }
                }

                @Override
                public void onBitmapLoadFailed() {
                }
            });
        }
        // Views passed as ad-click targets to bindInteractionViews; the CTA button is always one
        // of them.
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(ctaButton);
        ViewGroup container;
        // When full-screen click equals 1, the whole content group is the click target and the
        // shade is hidden. Otherwise only the poster group counts, and the shade stays visible
        // with a listener that only logs. Setting that listener makes the shade clickable, so its
        // taps are consumed there.
        if (adConfig.getNativeEnableFullScreenClick() == 1) {
            bgShade.setVisibility(View.GONE);
            clickViews.add(clickGroup);
            container = clickGroup;
        } else {
            bgShade.setVisibility(View.VISIBLE);
            clickViews.add(postGroup);
            container = postGroup;
            bgShade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WMLogUtil.d("InterstitialBaseView", "--------adBgShade------click is not pass------------");

                }
            });
        }
        ArrayList<View> clickShake = new ArrayList<>();
        clickShake.add(ctaButton);
        // When the configured mistake-click rate is at least randomValue, skipShade is shown and
        // joins the CTA in the shake list; otherwise it is hidden and left out.
        if (adConfig.getMistake_click_rate() >= randomValue) {
            skipShade.setVisibility(View.VISIBLE);
            clickShake.add(skipShade);
        } else {
            skipShade.setVisibility(View.GONE);
        }
        int patternType = nativeAdData.getAdPatternType();
        WMLogUtil.d(WMLogUtil.TAG,"-------------patternType:" + patternType);
        ArrayList<ImageView> imageList = new ArrayList<>();
        // Pattern types 1 to 3 show the poster image, make it clickable and queue it for image
        // binding; every other type shows the media view instead.
        if (patternType == 1 || patternType == 2 || patternType == 3) {
            postImage.setVisibility(View.VISIBLE);
            postMedia.setVisibility(View.GONE);
            clickViews.add(postImage);
            imageList.add(postImage);
        } else {
            postImage.setVisibility(View.GONE);
            postMedia.setVisibility(View.VISIBLE);
        }
        // For network id 22 a view binder is registered before bindInteractionViews; all three
        // group-image slots reuse the single postImage.
        if (nativeAdData.getNetworkId() == 22) {
            WMViewBinder viewBinder = new WMViewBinder.Builder(adView.getId())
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
            nativeAdData.registerViewBidder(viewBinder);
        }
        bindInteractionViews(container, clickViews, clickShake);
        // Image binding wins whenever the list is non-empty. Only pattern type 4 binds the media
        // view, so a type outside 1 to 4 leaves the media view visible but unbound.
        if (!imageList.isEmpty()) {
            nativeAdData.bindImageViews(getViewContext(), imageList, 0);
        } else if (patternType == 4) {
            postImage.setVisibility(View.GONE);
            postMedia.setVisibility(View.VISIBLE);
            nativeAdData.bindMediaView(getViewContext(), postMedia);
        }
        // Reached on every path that passes the null check, after all binding is done.
        loadBlurImage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exceptions from sizing or binding are caught and logged instead of leaving onCreate, so
        // the screen keeps whatever state was reached before the failure.
        try {
            adjustSkipShade();
        } catch (Exception e) {
            WMLogUtil.e("------interstitialView_4012001--onCreate " + e.getMessage());
        }
    }
}
