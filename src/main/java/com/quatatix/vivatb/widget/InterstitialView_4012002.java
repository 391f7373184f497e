/*
 * Builds the interstitial screen for template id "4012002", launched by InterstitialViewManager on
 * top of InterstitialBaseView. onCreate runs the base setup, then adjustSkipShade resizes only the
 * outer content group to a 2:3 width-to-height box. It then calls initLayout, applies the close
 * style and starts the shake. initLayout fills texts and the icon, picks click and shake views
 * from the ad config, and binds the creative as images or a media view by pattern type.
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

import java.util.ArrayList;

public class InterstitialView_4012002 extends InterstitialBaseView {

    private int contentWidth;
    private int contentHeight;

    @Override
    public View createAdView(Context context) {
        return View.inflate(context, ResourceUtil.getLayoutId(context, "tobid_layout_interstitial_model_4012002"), null);
    }

    /*
     * 调整样式
     * */
    private void adjustSkipShade() {
        // Eighty percent of the screen, dividing by 100 first. With 1080 this gives 10*80 = 800
        // rather than 864, since any remainder below 100 pixels is dropped.
        contentWidth = screenWidth / 100 * 80;
        // One and a half times the width, again truncating first. 800/2*3 = 1200, and an odd width
        // such as 801 also gives 1200.
        contentHeight = contentWidth / 2 * 3;
        initShakeViews();
        //调整整个广告内容区域的大小
        if (clickGroup != null) {
            // Only the outer group is resized here; the poster, shade and blur views keep their
            // inflated sizes. The resize is skipped when the view or its params are null.
            ViewGroup.LayoutParams layoutParams = clickGroup.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = contentWidth;
                layoutParams.height = contentHeight;
                clickGroup.setLayoutParams(layoutParams);
            }
        }
        // Sizing happens before initLayout, and the shake starts only after the views are bound.
        initLayout();
        applyCloseStyle();
        startShake();
    }

    /*
     * 初始化布局
     * */
    @Override
    public void initLayout() {
        // Without ad data nothing is filled, bound or made clickable.
        if (nativeAdData == null) return;
        boolean isTitleEmpty = TextUtils.isEmpty(nativeAdData.getTitle());
        titleText.setText(!isTitleEmpty ? nativeAdData.getTitle() : "点开有惊喜");
        boolean isDescEmpty = TextUtils.isEmpty(nativeAdData.getDesc());
        descText.setText(!isDescEmpty ? nativeAdData.getDesc() : "听说点开它的人都交了好运!");
        boolean isCTAEmpty = TextUtils.isEmpty(nativeAdData.getCTAText());
        ctaButton.setText(!isCTAEmpty ? nativeAdData.getCTAText() : "获取详情");
        // Networks flagged by AdapterRegistry get a zero-size ad logo.
        if (AdapterRegistry.shouldHideAdLogo(nativeAdData.getNetworkId())) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            nativeAdData.setAdLogoParams(params);
        }
        if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
            iconImage.setVisibility(View.VISIBLE);
            // The asynchronous icon callback re-checks its views, which may be gone by then; for
            // pattern type 4 it also puts a blurred copy of the icon into blurImage.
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
                    if (nativeAdData !=null && nativeAdData.getAdPatternType() == 4){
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
        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(ctaButton);
        ViewGroup container;
        // A full-screen click value of 1 makes the whole content group clickable and hides the
        // shade. Otherwise the poster group is the target, and the shade's logging-only listener
        // consumes its taps.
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
        // skipShade is shown and added to the shake list only when the mistake-click rate is at
        // least randomValue.
        if (adConfig.getMistake_click_rate() >= randomValue) {
            skipShade.setVisibility(View.VISIBLE);
            clickShake.add(skipShade);
        } else {
            skipShade.setVisibility(View.GONE);
        }
        int patternType = nativeAdData.getAdPatternType();
        WMLogUtil.d(WMLogUtil.TAG,"-------------patternType:" + patternType);
        ArrayList<ImageView> imageList = new ArrayList<>();
        // Types 1 to 3 use the poster image; every other type shows the media view.
        if (patternType == 1 || patternType == 2 || patternType == 3) {
            postImage.setVisibility(View.VISIBLE);
            postMedia.setVisibility(View.GONE);
            clickViews.add(postImage);
            imageList.add(postImage);
        } else {
            postImage.setVisibility(View.GONE);
            postMedia.setVisibility(View.VISIBLE);
        }
        // Network id 22 also needs a view binder, registered before the interaction views are
        // bound.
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
        // Only pattern type 4 reaches bindMediaView; types outside 1 to 4 show the media view but
        // leave it unbound.
        if (!imageList.isEmpty()) {
            nativeAdData.bindImageViews(getViewContext(), imageList, 0);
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
        // Exceptions from sizing or binding are logged rather than thrown out of onCreate.
        try {
            adjustSkipShade();
        } catch (Exception e) {
            WMLogUtil.e("------interstitialView_4012002--onCreate " + e.getMessage());
        }
    }

}
