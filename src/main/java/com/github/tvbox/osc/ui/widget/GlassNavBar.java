/*
 * Draws a capsule behind the selected item of a child BottomNavigationView and moves it with
 * springs when the selection changes. onFinishInflate strips the navigation view's own background,
 * ripple and elevation. Each onLayout then runs updateLayout, which reads the visible items
 * through computeItemMetrics and either snaps, animates or clears the capsule. updateIndicator
 * turns position and scale into the rect passed to setBorderRect and sizes the icons through
 * applyIconScale. travelSpring is driven toward targetPosition and popSpring toward
 * computeScaleFactor().
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.base.NavBarAttachListener;
import androidx.base.GlassNavSpringProperty;
import androidx.base.NavItemMetrics;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.google.android.material.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * 玻璃导航胶囊：包裹 BottomNavigationView，并在选中项处绘制随弹簧移动的胶囊。
 */
public class GlassNavBar extends GlassCapsule {

    // ═══ 弹簧系统（双弹簧：travel 管位置 + pop 管缩放）═══
    public float position = -1;
    /**
     * Size multiplier read by updateIndicator; 1 is the resting size, and it is reset to 1
     * wherever the springs are cancelled.
     */
    public float scale    = 1f;
    /**
     * Slot index travelSpring is driven toward; -1 while nothing is selected.
     */
    public float targetPosition = -1;
    public int selectedIndex = -1;
    public int itemCount;
    /**
     * Index at which the last layout settled; it is set to Integer.MIN_VALUE on a tab switch, so
     * the early return in updateLayout cannot fire until a later pass settles again.
     */
    public int lastLayoutIndex = Integer.MIN_VALUE;
    /**
     * A lastItemIdHash of 0 means none is recorded yet, so the first pass is not treated as an
     * item-set change.
     */
    public int lastWidth, lastHeight, lastItemIdHash;
    /**
     * Set when a tab switch starts the springs; while true, updateLayout never takes its early
     * return.
     */
    public boolean isAnimating;

    /**
     * Both are created on the first tab switch, so they are null until then and every use checks
     * for null.
     */
    public SpringAnimation travelSpring, popSpring;

    /**
     * These are the property handles passed to the two SpringAnimation instances; being static,
     * every GlassNavBar uses the same two handles.
     */
    public static final GlassNavSpringProperty travelProperty = new GlassNavSpringProperty("navTravel", 0);
    public static final GlassNavSpringProperty popProperty    = new GlassNavSpringProperty("navPop", 1);

    public GlassNavBar(Context context) { this(context, null); }
    public GlassNavBar(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public GlassNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Without a direct BottomNavigationView child, the bar is left untouched.
        BottomNavigationView nav = getBottomNavigationView();
        if (nav == null) return;

        nav.setBackground(null);

        // ── 隐藏系统 indicator ──
        // ── 关闭选中粗体 ──
        // (material 1.4.0, the newest the build links, has neither an active indicator nor a bold
        // active label, so setItemActiveIndicatorEnabled(false) and
        // setItemTextAppearanceActiveBoldEnabled(false) have nothing to turn off there)

        // ── Label 模式 ──
        nav.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);

        // ── 禁用涟漪 ──
        nav.setItemRippleColor(ColorStateList.valueOf(0));

        // ── 剥离系统背景/描边/阴影 ──
        nav.setStateListAnimator(null);
        nav.setBackground(null);
        nav.setElevation(0);
        nav.setOutlineProvider(null);

        // ── 监听 attach 状态变化 ──
        nav.addOnAttachStateChangeListener(new NavBarAttachListener(nav, 1));
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass; updateLayout returns early when nothing relevant has changed.
        updateLayout();
    }

    @Override
    public final void onDetachedFromWindow() {
        // 中断所有弹簧动画，防止 detach 后 position/scale 挂起
        if (travelSpring != null) travelSpring.cancel();
        if (popSpring != null) popSpring.cancel();
        // Snaps to the resting state, so a spring cancelled mid-flight cannot leave position
        // between two slots or scale above 1.
        isAnimating = false;
        scale = 1f;
        if (selectedIndex >= 0) position = selectedIndex;
        applyIconScale(0);
        super.onDetachedFromWindow();
    }

    // ═══ 内部辅助 ═══

    public final BottomNavigationView getBottomNavigationView() {
        // Only direct children are searched, and the first match wins.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationView) return (BottomNavigationView) getChildAt(i);
        }
        return null;
    }

    /** 在 BottomNavigationView 的直接子视图中找到 item 容器：
     * 其子视图中含有 navigation_bar_item_icon_view 的那个即为目标。 */
    public final ViewGroup findItemContainer() {
        BottomNavigationView nav = getBottomNavigationView();
        if (nav == null) return null;
        // Searches two levels deep: a direct child of the navigation view qualifies when one of
        // its own children contains the material icon view.
        for (int i = 0; i < nav.getChildCount(); i++) {
            View child = nav.getChildAt(i);
            if (!(child instanceof ViewGroup)) continue;
            ViewGroup vg = (ViewGroup) child;
            for (int j = 0; j < vg.getChildCount(); j++) {
                View item = vg.getChildAt(j);
                if (item.findViewById(R.id.navigation_bar_item_icon_view) != null) {
                    return vg;
                }
            }
        }
        return null;
    }

    // ═══ 核心布局 ═══

    public final void updateLayout() {
        int w = getWidth(), h = getHeight();
        BottomNavigationView nav = getBottomNavigationView();
        // With no navigation view or no size yet, the capsule is hidden but the spring state is
        // kept.
        if (nav == null || w <= 0 || h <= 0) { setBorderRect(0, 0, 0, 0); return; }

        NavItemMetrics metrics = computeItemMetrics(nav);
        // With no metrics, newSel is -1 and newCount is 0, which sends the pass to the clearing
        // branch below.
        int newSel = metrics != null ? metrics.b : -1;
        int newCount = metrics != null ? metrics.a : 0;
        boolean sizeChanged = (w != lastWidth || h != lastHeight);
        boolean animating = isAnimating ||
                (travelSpring != null && travelSpring.isRunning()) ||
                (popSpring != null && popSpring.isRunning());
        // This only counts as a change when a hash has already been recorded; it forces the snap
        // branch instead of animating between indices of a different item set.
        boolean itemSetChanged = metrics != null && lastItemIdHash != 0 && metrics.c != lastItemIdHash;

        // ── 早退：无新事件 + 布局未变 → 跳过冗余计算 ──
        if (!animating && !itemSetChanged && newSel >= 0
                && newSel == selectedIndex && newSel == lastLayoutIndex
                && !sizeChanged) {
            return;
        }

        // The hash is recorded before branching, so the next pass compares against this item set.
        if (metrics != null) lastItemIdHash = metrics.c;
        itemCount = newCount;

        // Animates only when there is a previous selection. For example, selectedIndex 0 and
        // newSel 2 start the springs, while selectedIndex -1 on the first layout falls through to
        // the snap branch.
        if (newSel >= 0 && newCount > 0 && selectedIndex >= 0 && !itemSetChanged) {
            // ── 正常切 Tab：启动双弹簧动画 ──
            if (newSel == selectedIndex) {
                // The tab is the same but the size or spring state changed, so the capsule is
                // redrawn in place and the layout is recorded as settled, which lets later passes
                // return early.
                updateIndicator();
                lastLayoutIndex = newSel;
                lastWidth = w; lastHeight = h;
                return;
            }
            selectedIndex = newSel;
            lastLayoutIndex = Integer.MIN_VALUE;
            targetPosition = selectedIndex;
            isAnimating = true;

            // 惰性创建双弹簧
            if (travelSpring == null) {
                travelSpring = new SpringAnimation(this, travelProperty);
                // Values here are slot indices and scale factors, not pixels, so a 0.001-unit
                // threshold keeps the springs running until they are close to their targets.
                travelSpring.setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_PIXELS * 0.001f);
                travelSpring.setSpring(new SpringForce()
                        .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)
                        .setStiffness(1000f));
            }
            // The pop spring is softer and underdamped at ratio 0.65, so it overshoots, while
            // travel uses no-bounce damping and a higher stiffness.
            if (popSpring == null) {
                popSpring = new SpringAnimation(this, popProperty);
                popSpring.setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_PIXELS * 0.001f);
                popSpring.setSpring(new SpringForce()
                        .setDampingRatio(0.65f)
                        .setStiffness(250f));
            }

            // pop 弹向压缩因子，travel 追向目标位置
            popSpring.animateToFinalPosition(computeScaleFactor());
            // animateToFinalPosition starts an idle spring or retargets a running one, so a quick
            // second switch continues from the current position.
            travelSpring.animateToFinalPosition(targetPosition);
        } else if (newSel >= 0 && newCount > 0) {
            // ── 首次布局 / item 重建：直接定位 + 重置滑块 ──
            if (travelSpring != null) travelSpring.cancel();
            if (popSpring != null) popSpring.cancel();
            // Both values are set together, so the capsule lands on the new slot with no pending
            // travel.
            position = targetPosition = newSel;
            scale = 1f;
            isAnimating = false;
            selectedIndex = newSel;
            updateIndicator();
            lastLayoutIndex = newSel;
            lastWidth = w; lastHeight = h;
        } else {
            // ── 无可见项或无选中项：清除滑块 ──
            if (travelSpring != null) travelSpring.cancel();
            if (popSpring != null) popSpring.cancel();
            // A value of -1 makes updateIndicator hide the capsule until a selection appears.
            position = -1;
            targetPosition = -1;
            selectedIndex = -1;
            isAnimating = false;
            scale = 1f;
            setBorderRect(0, 0, 0, 0);
            applyIconScale(0);
        }
    }

    public final NavItemMetrics computeItemMetrics(BottomNavigationView nav) {
        ViewGroup container = findItemContainer();
        // Returns null when the container is missing, has no width yet or holds no visible items.
        if (container == null || container.getWidth() <= 0) return null;
        int navItemId = nav.getSelectedItemId();
        int navSelectedIndex = -1, navItemCount = 0, hash = 1;
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            // Indices count visible items only. For example, with items A, B (GONE) and C, and C
            // selected, the index is 1 and the count is 2; if the selected id is not found, the
            // index stays -1.
            if (item.findViewById(R.id.navigation_bar_item_icon_view) == null) continue;
            if (item.getVisibility() == android.view.View.GONE) continue;
            if (item.getId() == navItemId) navSelectedIndex = navItemCount;
            // The hash depends on order, so a reordered or rebuilt item set also counts as
            // changed.
            hash = 31 * hash + item.getId();
            navItemCount++;
        }
        if (navItemCount <= 0) return null;
        // 累加 item 容器到本视图的左偏移
        float itemX = 0;
        View view = container;
        // Summing getLeft() up the parent chain gives the container's x relative to this view,
        // e.g. 12 plus 8 gives 20. The walk stops early if the chain ends before reaching this
        // view.
        while (view != this) {
            itemX += view.getLeft();
            if (!(view.getParent() instanceof View)) break;
            view = (View) view.getParent();
        }
        return new NavItemMetrics(itemX, navItemCount, (float) container.getWidth(), navSelectedIndex, hash);
    }

    public final void updateIndicator() {
        int w = getWidth(), h = getHeight();
        BottomNavigationView nav = getBottomNavigationView();
        NavItemMetrics metrics = nav != null ? computeItemMetrics(nav) : null;
        // A negative position or missing metrics hides the capsule and resets the icons.
        if (w <= 0 || h <= 0 || position < 0 || metrics == null || metrics.a <= 0) {
            setBorderRect(0, 0, 0, 0);
            applyIconScale(0);
            return;
        }
        itemCount = metrics.a;
        float density = getResources().getDisplayMetrics().density;
        float m = 4f * density * 2f; // 两侧各 4dp 留白
        // The clamp keeps an overshooting spring value between the first and last slot.
        float posClamped = Math.max(0, Math.min(position, itemCount - 1f));
        // Example: metrics.e of 300 with 3 items gives slotWidth 100; position 1 then gives cx =
        // metrics.d + 150, and with density 2 (m = 16), halfW is 42 at scale 1.
        float slotWidth = metrics.e / itemCount;
        float cx      = metrics.d + (posClamped + 0.5f) * slotWidth;
        float halfW   = Math.max(0, (slotWidth - m) / 2f * scale);
        float halfH   = ((float) h - m) / 2f * scale;
        float centerY = (float) h / 2f;
        // The cap keeps the capsule 1dp inside the bar. With h 56 and density 2, halfH is 20 at
        // scale 1 and the cap is 26, which is reached at scale 1.3.
        float maxHalfH = centerY - density;
        halfH = Math.min(halfH, maxHalfH);
        setBorderRect(Math.round(cx - halfW), Math.round(centerY - halfH),
                Math.round(cx + halfW), Math.round(centerY + halfH));

        // 图标缩放比例跟随胶囊当前缩放
        float squash = computeScaleFactor();
        // Maps scale from 1 to the pop target onto 0 to 1. For example, squash 1.3 and scale 1.15
        // give 0.5, an icon scale of 1.1; overshoot is capped at 1, and a factor of 1 gives 0.
        float stepped = squash <= 1f ? 0f : Math.min(1f, (scale - 1f) / (squash - 1f));
        applyIconScale(stepped);
    }

    /** 根据高度计算弹簧压缩因子：高度越低因子越大 */
    public final float computeScaleFactor() {
        int h = getHeight();
        float density = getResources().getDisplayMetrics().density;
        float m = 4f * density * 2f;
        float realItemH = (float) h - m;
        // Divides the height minus 2dp by the padded item height, kept between 1 and 1.3928572.
        // With h 56 and density 2 this is 52 / 40 = 1.3, so the scaled capsule reaches 1dp from
        // the edges; a zero or tiny height gives 1.
        float k = h <= 0 || realItemH <= 1f ? 1f : Math.min(1.3928572f, Math.max(1f, ((float) h - density * 2f) / realItemH));
        return k;
    }

    // ═══ 图标弹簧缩放 ═══

    public final void applyIconScale(float ratio) {
        ViewGroup container = findItemContainer();
        if (container == null) return;

        // 图标最大放大到 1.2 倍
        float iconScale = 1f + ratio * (1.2f - 1f);

        // Ratio 0 gives 1.0 and ratio 1 gives 1.2, and every item's icon receives the same value.
        for (int i = 0; i < container.getChildCount(); i++) {
            View iconView = container.getChildAt(i)
                    .findViewById(R.id.navigation_bar_item_icon_view);
            if (iconView == null) continue;

            // 沿父链关闭裁剪，放大后的图标不被截断
            View level = iconView;
            // The walk covers each ViewGroup from the icon up to, but not including, this view.
            while (level != null && level != this) {
                if (level instanceof ViewGroup) {
                    ViewGroup vg = (ViewGroup) level;
                    vg.setClipChildren(false);
                    vg.setClipToPadding(false);
                }
                if (!(level.getParent() instanceof View)) break;
                level = (View) level.getParent();
            }

            // The pivot uses the icon's current size, so an icon not yet measured gets pivot 0.
            iconView.setPivotX(iconView.getWidth() / 2f);
            iconView.setPivotY(iconView.getHeight() / 2f);
            iconView.setScaleX(iconScale);
            iconView.setScaleY(iconScale);
        }
    }
}
