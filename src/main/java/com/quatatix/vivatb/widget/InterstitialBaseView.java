/*
 * Runs a full-screen interstitial native ad as an Activity that subclasses extend by supplying the
 * ad layout through createAdView. onCreate calls initView, which takes the shared AdConfig from
 * InterstitialViewManager, wraps the subclass view in the ad data's container, looks up child
 * views by resource name, sets privacy and click handling, and then hands the root to
 * setContentView. The first onResume starts a countdown that drives the skip label and can close
 * the screen by itself; onDestroy reports the close and releases timers, images and animators.
 * Shake effects run as a chain: startShake, then moveShakeGroup, then expandShakeGroup, each
 * started when the previous animation ends.
 */
package com.quatatix.vivatb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.base.AdSdkUtils;

import com.quatatix.vivacn.common.utils.ImageManager;
import com.quatatix.vivacn.common.utils.ResourceUtil;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.R;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.ViewWrapper;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdContainer;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.natives.WMNativeAdRender;
import com.quatatix.vivatb.utils.BitmapBlur;
import com.quatatix.vivatb.utils.UIUtils;
import com.quatatix.vivatb.utils.ViewUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Random;

public abstract class InterstitialBaseView extends Activity {
  private ViewGroup adContainer;
  /**
   * Tips text taken from the launching intent; addTipsView shows it only when it is non-empty.
   */
  private String tips;
  /**
   * Drawn once per initView in the range 1 to 100 and compared against the mistake-click rate in
   * adjustSkipShade.
   */
  public int randomValue;
  public View adView;
  public AdConfig adConfig;
  public WMNativeAdData nativeAdData;

  public ViewGroup clickGroup;
  public ViewGroup postGroup;
  public ImageView blurImage;
  public ImageView postImage;
  public FrameLayout postMedia;
  public View bgShade;

  public LinearLayout soundAndSkipLayout;
  public LinearLayout skipLayout;
  public View skipShade;
  public TextView skipText;
  public ImageView soundImage;
  public TbCircleImageView iconImage;
  public TextView titleText;
  public TextView descText;
  public TextView ctaButton;
  public View ctaShade;

  public LinearLayout privacyLayout;
  public RelativeLayout privacyGroup;

  public ImageView logoImage;
  private TextView adText;
  public RelativeLayout shakeGroup;
  public RelativeLayout shakeLayout;
  public ImageView shakeImage;
  public TextView shakeText;
  private RelativeLayout adDetail;

  private CountDown countDownTimer;
  private ObjectAnimator shakeAnimator;
  private AnimatorSet animatorSet;
  private ObjectAnimator loopShakeAnimator;
  /**
   * Screen width in pixels, set in initView.
   */
  public int screenWidth;
  /**
   * Two fifths of the screen height in pixels, used as the privacy group height.
   */
  public int privacyHeight;
  /**
   * Guards onResume so that the countdown starts only on the first resume and not again on later
   * ones.
   */
  private boolean hasResumed = false;

  private String className;
  private CircleWebView privacyWebView;
  private PrivacyDialog privacyDialog;

  /**
   * Returns defValue for a null intent, missing extras, an absent or null key, or any exception
   * thrown while reading the bundle, so callers never get null unless defValue is null.
   */
  private static String getStringExtra(Intent intent, String key, String defValue) {
    if (intent == null) {
      return defValue;
    }

    BaseBundle extra = intent.getExtras();
    if (extra == null) {
      return defValue;
    }

    try {
      return extra.getString(key, defValue);
    } catch (Exception e) {
      return defValue;
    }
  }

  private void adjustSkipShade() {
    // The shade over the skip button stays only when the random value falls within the mistake-click rate
    if (adConfig != null && adConfig.getMistake_click_rate() >= randomValue) {
      if (skipLayout != null) {
        // The skip layout has no size until it is laid out, so the shade is sized in a global
        // layout callback instead of right away.
        skipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override public void onGlobalLayout() {
            try {
              if (skipShade == null) {
                return;
              }
              // The listener removes itself on its first pass, so the shade is resized once per
              // listener, not on every layout.
              skipLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              ViewGroup.LayoutParams lp = skipShade.getLayoutParams();
              if (lp != null) {
                lp.width = skipLayout.getWidth();
                lp.height = skipLayout.getHeight();
                skipShade.setLayoutParams(lp);
              }
            } catch (Exception e) {
            }
          }
        });
      }
    } else {
      if (skipShade != null) {
        // GONE also takes the shade out of layout, so it no longer overlaps the skip button.
        skipShade.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      // Reads the tips extra before building views because initView stores it and applyCloseStyle
      // later reads it.
      String tips = getStringExtra(getIntent(), "tips", "");
      initView(tips);
      // Prefers the container that wraps adView; if initView left both null, for example because
      // createAdView returned null, the activity ends at once.
      View content = adContainer == null ? adView : adContainer;
      if (content == null) {
        finish();
        return;
      }
      // A view can have only one parent, so it is detached first; otherwise setContentView would
      // fail on a view that is still attached.
      ViewUtil.removeChildFromParent(content);
      setContentView(content);
    } catch (Exception e) {
      finish();
    }
  }

  /**
   * pos is the close-button position chosen in applyCloseStyle; the tips label is placed so that
   * it does not overlap the sound-and-skip layout.
   */
  private void addTipsView(int pos) {
    try {
      TextView tipsView = new TextView(getViewContext());
      tipsView.setText(tips);
      tipsView.setAllCaps(false);
      tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
      tipsView.setEllipsize(TextUtils.TruncateAt.END);
      tipsView.setTextColor(Color.WHITE);
      tipsView.setGravity(Gravity.CENTER);
      tipsView.setBackgroundColor(Color.argb(26, 0, 0, 0));
      int padding = UIUtils.dp2px(getViewContext(), 5);

      RelativeLayout.LayoutParams tipsParams =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      tipsParams.rightMargin = padding;
      tipsParams.leftMargin = padding;
      switch (pos) {
        // Position 1 puts the close control at top-left, so the tips sit to its right and stretch
        // to the parent's right edge.
        case 1:
          tipsParams.addRule(RelativeLayout.END_OF, soundAndSkipLayout.getId());
          tipsParams.addRule(RelativeLayout.ALIGN_TOP, soundAndSkipLayout.getId());
          tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          break;
        case 2:
        // Positions 2 and 3 place the close control at the bottom, so the tips span the top of the
        // ad detail area.
        case 3:
          tipsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          tipsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          tipsParams.topMargin = padding;
          break;
        case 4:
        default:
          // This layout has its own tips TextView, so the text goes there instead of into a new
          // view; if the lookup finds nothing, the failure is caught and logged.
          if ("InterstitialView_4102001".equals(className)) {
            if (adView != null) {
              TextView textView = adView.findViewById(ResourceUtil.getId(getViewContext(),
                  "tobid_interstitial_show_tips"));
              textView.setText(tips);
              textView.setBackgroundColor(Color.argb(26, 0, 0, 0));
              textView.setTextColor(Color.WHITE);
              textView.setVisibility(View.VISIBLE);
            }
            return;
          }
          // The default top-right close position puts the tips to the left of the sound-and-skip
          // layout, aligned with its top.
          tipsParams.addRule(RelativeLayout.START_OF, soundAndSkipLayout.getId());
          tipsParams.addRule(RelativeLayout.ALIGN_TOP, soundAndSkipLayout.getId());
          tipsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          break;
      }
      // adDetail must exist in the subclass layout; if it does not, the exception is logged and no
      // tips are shown.
      adDetail.addView(tipsView, tipsParams);
    } catch (Exception e) {
      SigmobLog.e("InterstitialBaseView", e);
    }
  }

  public void initView(String tips) {
    this.tips = tips;
    className = getClass().getSimpleName();
    screenWidth = (int) UIUtils.getScreenWidthPx(this);
    // Integer division runs before the multiply: a 1920 px height gives 1920 / 5 = 384, times 2 =
    // 768.
    privacyHeight = UIUtils.getScreenHeightInPx(this) / 5 * 2;
    Random ran = new Random();
    randomValue = ran.nextInt(100) + 1;
    WMLogUtil.d("InterstitialBaseView", "InterstitialBaseView: ranDom " + randomValue);
    // The subclass builds the layout here; on null the method returns before adConfig or
    // adContainer are set, and onCreate then finishes.
    adView = createAdView(getViewContext());
    if (adView == null) {
      return;
    }
    // The config must already be prepared in InterstitialViewManager before this activity starts,
    // because it is dereferenced without a null check.
    adConfig = InterstitialViewManager.getBaseControl();
    nativeAdData = adConfig.getNativeAdData();
    adContainer = nativeAdData.getNativeAdContainer(getViewContext());
    // adView is added only when it has no parent, and the container is emptied first so it holds
    // this single child at full size.
    if (adContainer != null && adView.getParent() == null) {
      adContainer.removeAllViews();
      adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // Each lookup passes a resource name and adView; views a subclass layout lacks can come back
    // null, and later code checks some of them before use.
    clickGroup = (ViewGroup) AdSdkUtils.d(this, "tobid_interstitial_click_group", adView);
    postGroup = (ViewGroup) AdSdkUtils.d(this, "tobid_interstitial_post_group", adView);
    blurImage = (ImageView) AdSdkUtils.d(this, "tobid_interstitial_blur_image", adView);
    postImage = (ImageView) AdSdkUtils.d(this, "tobid_interstitial_post_image", adView);
    postMedia = (FrameLayout) AdSdkUtils.d(this, "tobid_interstitial_post_media", adView);

    bgShade = AdSdkUtils.d(this, "tobid_interstitial_bg_shade", adView);
    soundAndSkipLayout = (LinearLayout) AdSdkUtils.d(this, "tobid_interstitial_sound_and_skip_layout", adView);
    skipLayout = (LinearLayout) AdSdkUtils.d(this, "tobid_interstitial_skip_ll", adView);
    skipShade = AdSdkUtils.d(this, "tobid_interstitial_skip_shade", adView);
    skipText = (TextView) AdSdkUtils.d(this, "tobid_interstitial_skip_text", adView);
    soundImage = (ImageView) AdSdkUtils.d(this, "tobid_interstitial_sound_image", adView);
    iconImage = (TbCircleImageView) AdSdkUtils.d(this, "tobid_interstitial_icon_image", adView);
    titleText = (TextView) AdSdkUtils.d(this, "tobid_interstitial_tittle_tv", adView);
    descText = (TextView) AdSdkUtils.d(this, "tobid_interstitial_desc_tv", adView);
    ctaButton = (TextView) AdSdkUtils.d(this, "tobid_interstitial_cta_bt", adView);
    ctaShade = AdSdkUtils.d(this, "tobid_interstitial_cta_bt_gd", adView);

    privacyLayout = (LinearLayout) AdSdkUtils.d(this, "tobid_interstitial_privacy_ll", adView);
    privacyGroup = (RelativeLayout) AdSdkUtils.d(this, "tobid_interstitial_privacy_group", adView);
    if (privacyGroup != null) {
      ViewGroup.LayoutParams layoutParams = privacyGroup.getLayoutParams();
      if (layoutParams != null) {
        // Every layout except this one gets the computed privacyHeight; setLayoutParams is still
        // called either way so that the group is laid out again.
        if (!"InterstitialView_4102001".equals(className)) {
          layoutParams.height = privacyHeight;
        }
        privacyGroup.setLayoutParams(layoutParams);
      }
    }
    logoImage = (ImageView) AdSdkUtils.d(this, "tobid_interstitial_logo_image", adView);
    adText = (TextView) AdSdkUtils.d(this, "tobid_interstitial_ad_text", adView);
    adDetail = (RelativeLayout) AdSdkUtils.d(this, "tobid_interstitial_ad_detail", adView);

    // Tapping skip closes the screen, but the countdown sets whether skipLayout is clickable at
    // each tick.
    skipLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finishAndRelease();
      }
    });

    try {
      WMLogUtil.d("------BayesNativeAdData   InterstitialBaseView ");
      // For this network id an extra native container with an empty FrameLayout is added to
      // adView, and the ad is connected to it through a render whose createView returns that frame
      // and whose renderAdView does nothing.
      if (this.nativeAdData.getNetworkId() == 42) {
        WMNativeAdContainer nativeAdContainer = new WMNativeAdContainer(adView.getContext());
        ((ViewGroup) adView).addView(nativeAdContainer);

        FrameLayout viewContainer = new FrameLayout(adView.getContext());
        nativeAdContainer.addView(viewContainer);
        this.nativeAdData.connectAdToView(this, nativeAdContainer, new WMNativeAdRender() {
          @Override public View createView(Context context, int adPatternType) {
            return viewContainer;
          }

          @Override public void renderAdView(View view, WMNativeAdData nativeAdData) {
          }
        });
      }
    } catch (Exception e) {
      // The stack trace is logged as text, and a failure here does not stop the rest of initView.
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      WMLogUtil.d(
          "------BayesNativeAdData Exception   " + sw.toString());
    }
    // Privacy setup and listener binding run after all the lookups because both use the fields
    // found above.
    updatePrivacyVisibility();
    bindAdListener();
    // Style 1 reveals the extra CTA shade view; other values leave it as the layout defines it.
    if (adConfig.getNativeBtnStyle() == 1) {
      if (ctaShade != null) {
        ctaShade.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * startShake, moveShakeGroup and expandShakeGroup return early while shakeGroup or shakeLayout
   * is null, so a subclass must call this before starting the shake.
   */
  public void initShakeViews() {
    shakeGroup = (RelativeLayout) AdSdkUtils.d(this, "tobid_interstitial_shake_group", adView);
    shakeLayout = (RelativeLayout) AdSdkUtils.d(this, "tobid_interstitial_shake_layout", adView);
    shakeImage = (ImageView) AdSdkUtils.d(this, "tobid_interstitial_shake_image", adView);
    shakeText = (TextView) AdSdkUtils.d(this, "tobid_interstitial_shake_text", adView);
  }

  public boolean isCustomLayout() {
    return false;
  }

  /**
   * Left empty, so the back key never closes the ad; it can only be closed through skip, close or
   * auto-close.
   */
  @Override
  public void onBackPressed() {
  }

  /**
   * Called from initView with getViewContext(); returning null makes the activity finish.
   */
  public abstract View createAdView(Context context);

  public abstract void initLayout();

  /**
   * Only the first image of the list is used; the bitmap is loaded asynchronously, blurred with
   * radius 5 and put into blurImage, while a failed load is just logged.
   */
  public void loadBlurImage() {
    if (nativeAdData.getImageList() == null || nativeAdData.getImageList().isEmpty()) {
      return;
    }
    WMImage wmImage = nativeAdData.getImageList().get(0);

    WMLogUtil.i(
        getClass().getSimpleName() + "----imageUrl " + wmImage.getWidth() + " " + wmImage.getImageUrl());
    if (!TextUtils.isEmpty(wmImage.getImageUrl())) {
      ImageManager.with(getViewContext()).getBitmap(wmImage.getImageUrl(), new ImageManager.BitmapLoadedListener() {
        @Override public void onBitmapLoaded(Bitmap bm) {
          try {
            WMLogUtil.d(
                getClass().getSimpleName() + "---blurImage--onBitmapLoaded---: " + bm);
            if (bm != null) {
              Bitmap bitmapBlur = BitmapBlur.blur(getViewContext(), bm, 5);
              if (blurImage != null && bitmapBlur != null) {
                blurImage.setImageBitmap(bitmapBlur);
              }
            }
          } catch (Exception e) {
          }
        }

        @Override public void onBitmapLoadFailed() {
          WMLogUtil.d(
              getClass().getSimpleName() + "---blurImage--onBitmapLoadFailed-");
        }
      });
    }
  }

  /**
   * Any earlier timer is cancelled and released first, so calling this again restarts the
   * countdown instead of running two timers.
   */
  public void startCountDown() {
    int totalTime = 0;
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer.release();
    }
    // The configured total is in seconds; 5 becomes 5000 ms, and ticks arrive every 500 ms.
    totalTime = adConfig.getNativeTotalTime(1);
    totalTime = totalTime * 1000;
    if (totalTime > 0) {
      countDownTimer = new CountDown(totalTime, 500L);

      countDownTimer.setListener(new CountDown.Listener() {
        @Override public void onTick(long remainingTimes) {
          // Rounds the remaining time up to whole seconds: 4300 ms gives 4 + 1 = 5, and anything
          // under 1000 ms shows 1.
          int closeIn = (int) (remainingTimes / 1000 + 1);
          if (skipText != null) {
            // Once the seconds left drop to the skip time or below, the label gets the skip prefix
            // and skip becomes clickable; before that only the number shows and the button does
            // not respond.
            if (adConfig != null && closeIn <= adConfig.getNativeSkipTime()) {
              String prefix = AdSdkUtils.h(closeIn, "跳过｜");
              try {
                // The divider character is coloured half-transparent white; if it is missing,
                // indexOf gives -1, setSpan throws, and the catch shows the plain text instead.
                int splitIndex = prefix.indexOf("｜");

                SpannableString spannableString = new SpannableString(prefix);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#80FFFFFF"));
                spannableString.setSpan(foregroundColorSpan, splitIndex, splitIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                skipText.setText(spannableString);
              } catch (Exception e) {
                skipText.setText(prefix);
              }
              skipLayout.setClickable(true);
            } else {
              if (skipText != null) {
                skipText.setText(String.valueOf(closeIn));
                skipLayout.setClickable(false);
              }
            }
          }
          // Runs on every tick; each call in the shade branch adds one more self-removing layout
          // listener.
          adjustSkipShade();
        }

        @Override
        public void onFinish() {
          WMLogUtil.d("InterstitialBaseView", "---倒计时--onFinish ");
          if (skipText != null) {
            skipText.setText("关闭");
            skipLayout.setClickable(true);
          }
          adjustSkipShade();
          // Auto-close happens only when the flag is exactly 1; otherwise the screen stays open
          // showing the fixed label with skip clickable.
          if (adConfig.getNativeIsAutoClose() == 1) {
            finishAndRelease();
          }
        }
      });
      // prepare is called before start, and the same pair resumes the timer after the privacy
      // dialog closes.
      countDownTimer.prepare();
      countDownTimer.start();
    } else {
      // A total of zero or less skips the timer and makes the close control usable at once.
      if (skipText != null) {
        skipText.setText("关闭");
        skipLayout.setClickable(true);
      }
      adjustSkipShade();
    }
  }

  private void finishAndRelease() {
    try {
      finish();
      // The custom transition is set right after finish so that it replaces the default exit
      // animation.
      overridePendingTransition(R.anim.tobid_enter_anim, R.anim.tobid_exit_anim);
      if (countDownTimer != null) {
        countDownTimer.cancel();
        countDownTimer.release();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      WMLogUtil.d("InterstitialBaseView", "---onDismiss------");
      // The timer is cancelled before the close callback so that no tick or auto-close runs during
      // teardown.
      if (countDownTimer != null) {
        countDownTimer.cancel();
        countDownTimer.release();
      }
      if (adConfig != null && adConfig.getListener() != null) {
        adConfig.getListener().onAdClose();
      }
      if (adConfig != null) {
        // adConfig is destroyed and then set to null, so ad callbacks that check it for null stop
        // acting on it afterwards.
        adConfig.destroy();
      }
      releaseImages();
      adConfig = null;

      // Only animators held in fields are cancelled here; the text animation built inside
      // expandShakeGroup is local and not tracked.
      if (shakeAnimator != null) {
        shakeAnimator.cancel();
        shakeAnimator = null;
      }
      if (loopShakeAnimator != null) {
        loopShakeAnimator.cancel();
        loopShakeAnimator = null;
      }
      if (animatorSet != null) {
        animatorSet.cancel();
        animatorSet = null;
      }
    } catch (Exception e) {
    }
  }

  /**
   * Later resumes, such as coming back after a click-through, leave the running countdown alone.
   */
  @Override
  public void onResume() {
    super.onResume();
    try {
      if (hasResumed) {
        return;
      }
      hasResumed = true;
      startCountDown();
    } catch (Throwable e) {
    }
  }

  public void releaseImages() {
    ImageRecycler.recycle(blurImage);
    ImageRecycler.recycle(postImage);
    ImageRecycler.recycle(iconImage);
    ImageRecycler.recycle(logoImage);
    ImageRecycler.recycle(shakeImage);
    ImageRecycler.recycle(soundImage);
  }

  /**
   * Places and sizes the close controls from config, then sets up the sound toggle, logo and tips;
   * a failure in the first part returns before the logo and tips are set.
   */
  public void applyCloseStyle() {
    int closePos = 0;
    try {
      closePos = adConfig.getClose_position();

      RelativeLayout.LayoutParams skipParam = (RelativeLayout.LayoutParams) soundAndSkipLayout.getLayoutParams();
      // This layout always uses the default top-right placement, and the zeroed value is also what
      // addTipsView receives.
      if ("InterstitialView_4102001".equals(className)) {
        closePos = 0;
      }
      switch (closePos) {
        // Rules are added to the params the layout already has, so any rules from the XML layout
        // stay in effect alongside these.
        case 1:
          skipParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          skipParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          skipParam.setMargins(UIUtils.dp2px(getViewContext(), 10), UIUtils.dp2px(getViewContext(), 10),
              0, 0);
          break;
        case 2:
          skipParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
          // Positions 2 and 3 anchor the control to the bottom edge of blurImage, 5 dp in from the
          // side and bottom.
          skipParam.addRule(RelativeLayout.ALIGN_BOTTOM, blurImage.getId());
          skipParam.setMargins(UIUtils.dp2px(getViewContext(), 5), 0, 0,
              UIUtils.dp2px(getViewContext(), 5));
          break;
        case 3:
          skipParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          skipParam.addRule(RelativeLayout.ALIGN_BOTTOM, blurImage.getId());
          skipParam.setMargins(0, 0, UIUtils.dp2px(getViewContext(), 5),
              UIUtils.dp2px(getViewContext(), 5));
          break;
        case 4:
        default:
          skipParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          skipParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          skipParam.setMargins(0, UIUtils.dp2px(getViewContext(), 10),
              UIUtils.dp2px(getViewContext(), 10), 0);
          break;
      }
      soundAndSkipLayout.setLayoutParams(skipParam);

      int closeStyle = adConfig.getClose_style();
      ViewGroup.LayoutParams soundLayoutParams = soundImage.getLayoutParams();
      // Style 1 gives a 28 dp icon with 12 sp text, style 2 gives 22 dp with 8 sp, and any other
      // value gives 25 dp with 10 sp.
      switch (closeStyle) {
        case 1:
          soundLayoutParams.width = UIUtils.dp2px(getViewContext(), 28);
          soundLayoutParams.height = UIUtils.dp2px(getViewContext(), 28);
          soundImage.setLayoutParams(soundLayoutParams);
          skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
          break;
        case 2:
          soundLayoutParams.width = UIUtils.dp2px(getViewContext(), 22);
          soundLayoutParams.height = UIUtils.dp2px(getViewContext(), 22);
          soundImage.setLayoutParams(soundLayoutParams);
          skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
          break;
        case 3:
        case 4:
        default:
          soundLayoutParams.width = UIUtils.dp2px(getViewContext(), 25);
          soundLayoutParams.height = UIUtils.dp2px(getViewContext(), 25);
          soundImage.setLayoutParams(soundLayoutParams);
          skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
          break;
      }

      int adPatternType = this.nativeAdData.getAdPatternType();
      // The sound icon is hidden for pattern types 1 to 3 and shown for the rest; the network
      // check below can only hide it further.
      if (adPatternType == 1
          || adPatternType == 2
          || adPatternType == 3) {
        soundImage.setVisibility(View.GONE);
      } else {
        soundImage.setVisibility(View.VISIBLE);
      }

      // Only network ids 1, 21 and 16 get a working sound toggle; for them the visibility chosen
      // above stands.
      if (this.nativeAdData.getNetworkId() != 1
          && this.nativeAdData.getNetworkId() != 21
          && this.nativeAdData.getNetworkId() != 16) {
        soundImage.setVisibility(View.GONE);
      } else {
        int play_mute = adConfig.getAutoPlayMuted();
        this.soundImage.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The tag records the current state; clicks are ignored while it is null, which is why
            // each branch below always sets one.
            if (v.getTag() != null) {
              boolean isSoundOn = v.getTag().equals("sound_on");
              if (isSoundOn) {
                soundImage.setImageResource(
                    ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_sound_off"));
                soundImage.setTag("sound_off");
                nativeAdData.setVideoMute(true);
              } else {
                soundImage.setImageResource(
                    ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_sound_on"));
                soundImage.setTag("sound_on");
                nativeAdData.setVideoMute(false);
              }
            }
          }
        });

        // The initial mute follows the config, with 1 meaning muted, and the tag and icon are set
        // to match so that the first tap flips it correctly.
        if (play_mute == 1) {
          this.nativeAdData.setVideoMute(true);
          this.soundImage.setImageResource(
              ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_sound_off"));
          soundImage.setTag("sound_off");
        } else {
          this.nativeAdData.setVideoMute(false);
          this.soundImage.setImageResource(
              ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_sound_on"));
          soundImage.setTag("sound_on");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    try {
      setLogoImage();
      // Tips are added only after the close position is final, because the tips are laid out
      // relative to it.
      if (!TextUtils.isEmpty(tips)) {
        addTipsView(closePos);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updatePrivacyVisibility() {
    try {
      // Expects the first child of privacyLayout to be a ViewGroup of TextViews; any other
      // structure throws and is caught, leaving visibility as the layout set it.
      ViewGroup layout = (ViewGroup) privacyLayout.getChildAt(0);
      for (int index = 0; index < layout.getChildCount(); index++) {
        TextView child = (TextView) layout.getChildAt(index);
        if (adConfig != null) {
          String nativeTemplateType = adConfig.getNativeTemplateId();
          if (!TextUtils.isEmpty(nativeTemplateType) && nativeTemplateType.equals("4012002")) {
            child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
          }
        }
        // setFlags replaces the paint flags, so after this each label has only underline and
        // anti-aliasing.
        child.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
      }
      // For ids 9 and 999 the link is offered only when app info exists; other networks offer it
      // only for interaction type 1.
      if (this.nativeAdData.getNetworkId() == 9 || this.nativeAdData.getNetworkId() == 999) {
        if (this.nativeAdData.getAppInfo() != null) {
          bindPrivacyClick();
        } else {
          if ("InterstitialView_4102001".equals(className)) {
            // This layout keeps the empty space with INVISIBLE; the others collapse it with GONE.
            privacyLayout.setVisibility(View.INVISIBLE);
          } else {
            privacyLayout.setVisibility(View.GONE);
          }
        }
      } else {
        if (this.nativeAdData.getInteractionType() == 1) {
          bindPrivacyClick();
        } else {
          if ("InterstitialView_4102001".equals(className)) {
            privacyLayout.setVisibility(View.INVISIBLE);
          } else {
            privacyLayout.setVisibility(View.GONE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void bindPrivacyClick() {
    try {
      privacyLayout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A web view is requested from the config on every tap; when none comes back, nothing
          // opens.
          privacyWebView = adConfig.getAdView(getViewContext(), new AdConfig.Callback() {
            @Override public void onClose() {
              if (privacyDialog != null) {
                privacyDialog.dismiss();
              }
            }

            @Override public void onOpen() {
            }
          });
          WMLogUtil.d("--------showPrivacy--adPrivacyLayout----" + (privacyWebView != null));
          if (privacyWebView != null) {
            // The dialog and its listener are created once, on the first tap that gets a web view,
            // and reused on later taps.
            if (privacyDialog == null) {
              privacyDialog = new PrivacyDialog(getViewContext(), privacyWebView);
              privacyDialog.setListener(new PrivacyDialog.Listener() {
                @Override public void onDismiss() {
                  if (countDownTimer != null) {
                    // The countdown is paused while the dialog is showing and prepared and started
                    // again when it closes.
                    countDownTimer.prepare();
                    countDownTimer.start();
                  }
                }

                @Override public void onShow() {
                  if (countDownTimer != null) {
                    countDownTimer.cancel();
                  }
                }
              });
            }
            privacyDialog.show();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void setLogoImage() {
    // Maps the network id to a bundled logo drawable; unlisted ids get the default one.
    switch (nativeAdData.getNetworkId()) {
      case 1:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_mtg_fff"));
        break;
      case 13:
      case 22:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_tt_fff"));
        break;
      case 16:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_ylh_fff"));
        break;
      case 19:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_ks_fff"));
        break;
      case 21:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_bd_fff"));
        break;
      case 28:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_qm_fff"));
        break;
      case 29:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_tap_fff"));
        break;
      case 41:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_octopus_fff"));
        break;
      case 42:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_bayes_fff"));
        break;
      case 998:
        // This id uses a logo bitmap from the ad data instead; without one the logo is hidden, and
        // in both cases the ad text label is shown.
        Bitmap adLogo = nativeAdData.getAdLogo();
        if (adLogo != null) {
          logoImage.setImageBitmap(adLogo);
        } else {
          logoImage.setVisibility(View.GONE);
        }
        if (adText != null) {
          adText.setVisibility(View.VISIBLE);
        }
        break;
      case 999:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_adx"));
        break;
      default:
        logoImage.setImageResource(
            ResourceUtil.getDrawableId(getViewContext(), "tobid_image_ad_logo_sg_fff"));
        break;
    }
  }

  /**
   * Forwards exposure, error and click events from the ad data to the config listener; it needs
   * adConfig to be set, so it runs at the end of initView.
   */
  public void bindAdListener() {
    if (nativeAdData != null) {
      nativeAdData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {

        @Override
        public void onADExposed(final AdInfo adInfo) {
          WMLogUtil.d("InterstitialBaseView", "----------onADExposed----------");
          if (adConfig.getListener() != null) {
            adConfig.getListener().onAdShow();
          }
        }

        @Override
        public void onADError(final AdInfo adInfo, final WindMillError error) {
          WMLogUtil.d("InterstitialBaseView", "----------onADError----------" + error.toString());
          if (adConfig.getListener() != null) {
            adConfig.getListener()
                .onAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
          }

          // After reporting a show error, the config is destroyed; the activity itself is left
          // open.
          if (adConfig != null) {
            adConfig.destroy();
          }
        }

        @Override
        public void onADClicked(final AdInfo adInfo) {
          WMLogUtil.d("InterstitialBaseView", "----------onADClicked----------");
          if (adConfig.getListener() != null) {
            adConfig.getListener().onAdClick();
          }
          // 广告点击
          if (skipShade != null) {
            skipShade.setVisibility(View.GONE);
          }
        }

        @Override
        public void onADRenderSuccess(AdInfo adInfo, View view, float width, float height) {
          WMLogUtil.d("InterstitialBaseView", "----------onRenderSuccess----------");
        }
      });
    }
  }

  /**
   * Registers the CTA, clickable views and creative views with the ad data; for network id 42 a
   * new unattached View is passed as the extra creative view, and null otherwise.
   */
  public void bindInteractionViews(View cta, List<View> clickableViewList, List<View> creativeViewList) {
    View creativeView = null;
    if (nativeAdData.getNetworkId() == 42) {
      creativeView = new View(getViewContext());
    }

    nativeAdData.bindViewForInteraction(getViewContext(),
        cta,
        clickableViewList,
        creativeViewList,
        creativeView);
  }

  public void startShake() {
    if (adConfig == null || shakeGroup == null) {
      WMLogUtil.d("----shakeStart--return--baseControl ==null || shakeGroup == null");
      return;
    }
    // A shake setting of 0 hides the group and runs no animation.
    if (adConfig.getNativeShakeAd() == 0) {
      if (shakeGroup != null) {
        shakeGroup.setVisibility(View.GONE);
      }
      return;
    }
    if (shakeImage == null) {
      return;
    }
    if (nativeAdData.getNetworkId() == 21) {
      // Uses an 80 by 80 shake view from the ad data when it returns one with no parent; otherwise
      // it falls through to the built-in animation below.
      View shakeView = nativeAdData.renderShakeView(80, 80, new WMNativeAdData.AdShakeViewListener() {
        @Override
        public void onDismiss() {
          shakeGroup.setVisibility(View.GONE);
        }
      });
      if (shakeView != null && shakeView.getParent() == null) {
        shakeGroup.removeAllViews();
        shakeGroup.addView(shakeView);
        return;
      }
    } else if (nativeAdData.getNetworkId() == 41) {
      // For this id the ad data fills the group with a 200 by 200 widget, and the built-in
      // animation is skipped.
      shakeGroup.setVisibility(View.VISIBLE);
      shakeGroup.removeAllViews();
      nativeAdData.getInteractionWidgetView(shakeGroup, 200, 200, 0, null);
      return;
    }

    int height = shakeImage.getLayoutParams().height;
    int width = shakeImage.getLayoutParams().width;
    // The pivot is set to the layout width and height, the bottom-right corner, so the icon rocks
    // around that corner.
    shakeImage.setPivotX(width);
    shakeImage.setPivotY(height);
    shakeAnimator = ObjectAnimator.ofFloat(shakeImage, "rotation", 0f, 18f, 0f, -18f, 0f, 18f, 0f, -18f, 0f, 18f, 0f);
    shakeAnimator.setInterpolator(new LinearInterpolator());
    // Repeat count 2 means three runs of 1000 ms, about 3 seconds, each reversing the last, before
    // moveShakeGroup starts.
    shakeAnimator.setRepeatCount(2);
    shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
    shakeAnimator.setDuration(1000);
    shakeAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        moveShakeGroup();
      }
    });
    shakeAnimator.start();
  }

  /**
   * Moves the shake group toward a corner near the close control while shrinking its inner layout
   * to 60%, then hands off to expandShakeGroup.
   */
  public void moveShakeGroup() {
    if (adConfig == null || shakeGroup == null || shakeLayout == null) {
      WMLogUtil.d("----shakeStart2--return--baseControl ==null || shakeGroup == null || shakeLayout == null");
      return;
    }
    GradientDrawable gd = new GradientDrawable();
    gd.setColor(Color.parseColor("#FF005C"));
    gd.setShape(GradientDrawable.OVAL);
    shakeLayout.setBackground(gd);

    int soundX;
    int soundY;
    int targetX;
    int targetY;

    // Close position 2 anchors at the top-left of the sound-and-skip layout; the others anchor at
    // the bottom-left of blurImage.
    if (adConfig.getClose_position() == 2) {
      soundX = soundAndSkipLayout.getLeft();
      soundY = soundAndSkipLayout.getTop();
      // 0.4 / 2 is 20% of the group width, half of the 0.4 lost when scaling to 0.6; a 300 px
      // group gives 60 px, and 5 dp less gives the other offset.
      int shakeWidth = (int) (shakeGroup.getWidth() * 0.4 / 2);
      targetX = shakeWidth;
      targetY = shakeWidth - UIUtils.dp2px(getViewContext(), 5);
    } else {
      soundX = blurImage.getLeft();
      soundY = blurImage.getTop() + blurImage.getHeight();
      int shakeWidth = (int) (shakeGroup.getWidth() * 0.4 / 2);
      targetX = shakeWidth - UIUtils.dp2px(getViewContext(), 5);
      targetY = targetX;
    }

    WMLogUtil.i("----whereFrom----" + className + " " + soundX + " " + soundY);
    // This layout ignores the computed anchor and uses a point 20 dp from the left and 90 dp above
    // the bottom of the screen.
    if ("InterstitialView_4102001".equals(className)) {
      soundX = UIUtils.dp2px(getBaseContext(), 20);
      soundY = UIUtils.getScreenHeightPx(getBaseContext()) - UIUtils.dp2px(getBaseContext(), 90);
    }
    WMLogUtil.i("----whereFrom----111 " + soundX + " " + soundY);
    int shakeX = shakeGroup.getLeft();
    int shakeY = shakeGroup.getTop();
    animatorSet = new AnimatorSet();
    // The X shift moves the group's left edge to the anchor minus targetX; the Y shift also
    // subtracts the group height so that its bottom edge lands near the anchor.
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(shakeGroup, "translationX", 0f, (soundX - shakeX) - targetX),
        ObjectAnimator.ofFloat(shakeGroup, "translationY", 0f,
            (soundY - shakeY) - shakeGroup.getHeight() + targetY),
        ObjectAnimator.ofFloat(shakeLayout, "scaleX", 1f, 0.6f),
        ObjectAnimator.ofFloat(shakeLayout, "scaleY", 1f, 0.6f));
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        expandShakeGroup();
      }
    });
    animatorSet.playSequentially();
    // The 500 ms duration and linear interpolator apply to all four animations, which run
    // together.
    animatorSet.setDuration(500).setInterpolator(new LinearInterpolator());
    animatorSet.start();
  }

  public void expandShakeGroup() {
    if (adConfig == null || shakeGroup == null || shakeLayout == null) {
      WMLogUtil.d("----shakeStart3--return--baseControl ==null || shakeGroup == null || shakeLayout == null");
      return;
    }
    // Doubles the group width, which makes room for the label shown beside the icon.
    ViewGroup.LayoutParams shakeLP = shakeGroup.getLayoutParams();
    if (shakeLP != null) {
      shakeLP.width = shakeGroup.getWidth() * 2;
      shakeGroup.setLayoutParams(shakeLP);
    }
    if (shakeText != null) {
      ViewGroup.LayoutParams textLP = shakeText.getLayoutParams();
      if (textLP != null) {
        // The label starts at 60% of the shake layout's unscaled width.
        textLP.width = (int) (shakeLayout.getWidth() * 0.6);
        shakeText.setLayoutParams(textLP);
      }
      shakeText.setVisibility(View.VISIBLE);
      // After 500 ms the label's width animates to the layout height while it slides right by half
      // that height, over 200 ms.
      shakeText.postDelayed(new Runnable() {
        @Override
        public void run() {
          AnimatorSet animatorSet = new AnimatorSet();
          animatorSet.playTogether(
              ObjectAnimator.ofInt(new ViewWrapper(shakeText), "width", shakeLayout.getHeight()),
              ObjectAnimator.ofFloat(shakeText, "translationX", 0f, shakeLayout.getHeight() / 2));
          animatorSet.setDuration(200);
          animatorSet.setInterpolator(new AccelerateInterpolator());
          animatorSet.start();
        }
      }, 500);

    }
    if (shakeImage != null) {
      int height = shakeImage.getLayoutParams().height;
      int width = shakeImage.getLayoutParams().width;
      shakeImage.setPivotX(width);
      shakeImage.setPivotY(height);
      // Runs the same rotation as startShake but forever; it is kept in a field so that onDestroy
      // can cancel it.
      loopShakeAnimator = ObjectAnimator.ofFloat(shakeImage, "rotation", 0f, 18f, 0f, -18f, 0f, 18f, 0f, -18f, 0f,
          18f, 0f);
      loopShakeAnimator.setInterpolator(new LinearInterpolator());
      loopShakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
      loopShakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
      loopShakeAnimator.setDuration(1000);
      loopShakeAnimator.start();
    }
  }

  /**
   * Returns the activity itself; every view, resource and image lookup in this class goes through
   * it.
   */
  public Context getViewContext() {
    return this;
  }
}
