/*
 * Renders a frosted-glass background for this view. updateBlur captures the window area behind the
 * view plus a margin on every side, by drawing the source view's background and then the overlay
 * view into a canvas through a saturation layer. From API 31, on hardware acceleration, the
 * capture goes to GlassBlurRenderer; otherwise it is box-blurred in a quarter-scale bitmap. A
 * successful capture records the size and crop margins that onDraw checks, so nothing is drawn
 * until a capture matches the current size. Detaching releases the bitmaps and the tree listeners
 * registered on attach.
 */
package com.github.tvbox.osc.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.base.BackdropPreDrawListener;
import androidx.base.BackdropScrollListener;
import androidx.base.BackdropContentDrawer;
import androidx.base.BackdropCaptureCanvas;
import androidx.base.GlassBlurRenderer;
import androidx.base.BoxBlur;

public class GlassBackdrop extends View {

    /**
     * At density 2 this is 40 px, which makes the capture margin 40 × 3 = 120 px on each side.
     */
    private static final float BLUR_RADIUS = 20f; // in dp
    /**
     * The software path captures at a quarter of the padded size. Example: a 200×100 view at
     * density 2 pads to 440×340 and is captured into a 110×85 bitmap.
     */
    private static final float DOWNSCALE_FACTOR = 4f;
    /**
     * Factor applied through blurPaint to everything drawn into the capture layer; values above 1
     * make colours stronger.
     */
    private static final float SATURATION_BOOST = 1.5f;

    // Corner radius; a negative value means half the height.
    public float cornerRadius = -1f;

    // Margin captured around the view, as a multiple of the blur radius.
    private static final float PADDING_BLUR_MULTIPLIER = 3f;

    // Drawing is skipped while this is above zero.
    public static int suppressDepth = 0;

    // The view whose background is sampled and the view drawn on top of it.
    public View sourceView;
    /**
     * Drawn after the source background, at its own window position, so its pixels are part of
     * what gets blurred behind this view.
     */
    public View overlayView;

    // Set when the overlay view was dirty while it was captured.
    public boolean overlayDirty;
    public boolean needsRefresh = true;
    public boolean needsRedraw = true;
    public boolean capturePending;

    // Downscaled capture used by the software path.
    public Bitmap scratchBitmap;

    // Window position of the last capture.
    public int lastWindowX = Integer.MIN_VALUE;
    /**
     * Paired with lastWindowX, which starts at Integer.MIN_VALUE and is reset to it on resize and
     * on source change, a value that no recorded window position matches.
     */
    public int lastWindowY;

    // Size of the last capture.
    public int lastCaptureWidth;
    public int lastCaptureHeight;

    // Current blurred bitmap of the software path.
    public Bitmap blurredBitmap;
    // Blurred bitmap of the capture before.
    public Bitmap previousBitmap;

    // Capture margins and the identity hash of the sampled background.
    public int paddingPx;
    /**
     * These three are set to the same padding as paddingPx after each successful capture.
     */
    public int blurPx;
    public int insetPx;
    public int offsetPx;
    /**
     * Identity hash of the drawable from findBackground, so swapping in a different drawable
     * object changes it; a null drawable gives 0.
     */
    public int sourceHash;
    public int pendingFrame;

    // Margins and sizes passed to the hardware renderer and checked before drawing.
    public int cropPx;
    /**
     * Both equal the capture padding, which is the offset of this view's own area inside the
     * padded capture; they are passed to renderer.a in onDraw.
     */
    public int cropPxY;
    /**
     * onDraw draws only while the view's size equals lastWidth and lastHeight and paddedWidth is
     * positive, which holds only after a successful capture at that size.
     */
    public int lastWidth;
    public int lastHeight;
    public int paddedWidth;

    // Part of the blurred bitmap that covers this view.
    public final Rect blurRect = new Rect();

    // Saturation paint for the capture, and the paint that draws the blurred bitmap.
    public final Paint blurPaint   = new Paint();
    /**
     * Bitmap filtering smooths the upscaling of the quarter-size blurred pixels to the full view
     * size.
     */
    public final Paint drawPaint   = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * Reused on every onDraw so that no rectangle is allocated per frame.
     */
    public final RectF destRect    = new RectF();
    public final Rect tmpRect      = new Rect();

    // Scratch arrays for window locations.
    public final int[] windowLocation = new int[2];
    /**
     * Shared by the source and overlay lookups in drawContent; each lookup overwrites it before
     * use.
     */
    public final int[] sourceLocation = new int[2];
    /**
     * Prevents registering the listeners twice, and removing them when they were never added.
     */
    public boolean listenersAttached;

    // Hardware blur renderer, used from API 31.
    public GlassBlurRenderer renderer;

    public GlassBackdrop(Context context) {
        this(context, null);
    }

    public GlassBackdrop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlassBackdrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        // The matrix goes on blurPaint, which drawContent uses as its layer paint, so saturation
        // is applied once to the composited capture.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(SATURATION_BOOST);
        blurPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        // The view draws only in onDraw, so drawing must stay enabled.
        setWillNotDraw(false);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        needsRefresh = true;
        needsRedraw = true;
        
        final ViewTreeObserver vto = getViewTreeObserver();
        // A ViewTreeObserver that is no longer alive throws on add, hence the isAlive check.
        if (!listenersAttached && vto.isAlive()) {
            vto.addOnPreDrawListener(preDrawListener);
            vto.addOnScrollChangedListener(scrollListener);
            listenersAttached = true;
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        final ViewTreeObserver vto = getViewTreeObserver();
        // The flag is cleared even if the observer died, so the next attach registers the
        // listeners again.
        if (listenersAttached && vto.isAlive()) {
            vto.removeOnPreDrawListener(preDrawListener);
            vto.removeOnScrollChangedListener(scrollListener);
        }
        listenersAttached = false;
        super.onDetachedFromWindow();

        // References are set to null after recycling so that nothing later draws a recycled
        // bitmap. The emptied blurRect also makes the software branch of onDraw return early.
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) blurredBitmap.recycle();
        if (previousBitmap != null && !previousBitmap.isRecycled()) previousBitmap.recycle();
        if (scratchBitmap != null && !scratchBitmap.isRecycled()) scratchBitmap.recycle();
        blurredBitmap = null;
        previousBitmap = null;
        scratchBitmap = null;
        blurRect.setEmpty();

        // The renderer instance is kept, so a later updateBlur reuses it instead of creating a new
        // one.
        if (Build.VERSION.SDK_INT >= 31 && renderer != null) {
            renderer.b();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsRefresh = true;
        needsRedraw = true;
        // Clears the recorded position, so the old capture's location matches nothing in the new
        // layout.
        lastWindowX = Integer.MIN_VALUE;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The counter is static, so one value suppresses drawing for every instance.
        if (suppressDepth > 0) return;

        final int w = getWidth();
        final int h = getHeight();

        if (w <= 0 || h <= 0) return;
        // Skips drawing until updateBlur has succeeded at exactly this size, so a capture taken at
        // another size is never stretched onto this one.
        if (w != lastWidth || h != lastHeight || paddedWidth <= 0) return;

        // Hardware renderer from API 31.
        if (Build.VERSION.SDK_INT >= 31
                && renderer != null
                && renderer.c()
                && canvas.isHardwareAccelerated()) {
            
            // Example: w=200, h=100, density 2. Then radius=40, innerR=50 and bandWidth=min(60,
            // 50)=50. With cornerRadius -1, baseCR=50, and the passed radius is 50; a cornerRadius
            // of 80 is also capped to 50.
            float density = getResources().getDisplayMetrics().density;
            float m = Math.min(w, h);
            
            float radius = BLUR_RADIUS * density;
            float innerR = m / 2f;
            float bandWidth = Math.min(30f * density, innerR);
            
            float baseCR = cornerRadius >= 0 ? cornerRadius : (h / 2f);
            baseCR = Math.min(baseCR, h / 2f);
            float cornerRadiusUpdated = Math.min(baseCR, innerR);

            renderer.a(
                canvas,
                w,
                h,
                cropPx,
                cropPxY,
                cornerRadiusUpdated,
                radius,
                bandWidth,
                -bandWidth
            );
            // Returning here keeps any bitmap left from an earlier software capture from being
            // drawn as well.
            return;
        }

        // Otherwise draw the software-blurred bitmap.
        if (blurredBitmap == null || blurredBitmap.isRecycled() || blurRect.isEmpty()) return;
        // blurRect selects only the scaled pixels under this view, leaving out the margin, and
        // destRect stretches them to w×h.
        destRect.set(0, 0, w, h);
        canvas.drawBitmap(blurredBitmap, blurRect, destRect, drawPaint);
    }

    /**
     * Sets the overlay view and the view whose background is sampled, and requests a refresh.
     */
    public final void setSources(View overlay, View source) {
        // Compares by identity, so passing the same pair again triggers no refresh and no
        // invalidate.
        if (overlayView != overlay || sourceView != source) {
            overlayView = overlay;
            sourceView = source;
            needsRefresh = true;
            needsRedraw = true;
            pendingFrame = 0;
            lastWindowX = Integer.MIN_VALUE;
            invalidate();
        }
    }

    /**
     * Returns the view's background, or else the window background of its activity.
     */
    public static Drawable findBackground(View view) {
        if (view == null) return null;

        Drawable bg = view.getBackground();
        if (bg != null) return bg;

        // Walks the ContextWrapper chain, so a view created with a wrapped context still reaches
        // its Activity. Returns null when no Activity is found or when the decor view has no
        // background.
        Context ctx = view.getContext();
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                View decor = ((Activity) ctx).getWindow().getDecorView();
                return decor != null ? decor.getBackground() : null;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * Captures and blurs the area behind this view; returns whether a blurred image is available.
     */
    public final boolean updateBlur(final int w, final int h) {
        // Reuses the field array to avoid an allocation per capture.
        final int[] windowLoc = windowLocation;
        getLocationInWindow(windowLoc);
        final int currentWX = windowLoc[0];
        final int currentWY = windowLoc[1];

        final float density = getResources().getDisplayMetrics().density;
        // Example: at density 2, round(20 × 2 × 3) = 120 px.
        final int padding = Math.round(BLUR_RADIUS * density * PADDING_BLUR_MULTIPLIER);
        
        final Drawable srcBg = sourceView != null ? findBackground(sourceView) : null;
        final int bgHash = System.identityHashCode(srcBg);

        final int capturePW = w + padding * 2;
        final int capturePH = h + padding * 2;

        // drawContent subtracts these from each drawn view's window location, so the area directly
        // behind this view lands at (padding, padding) in the capture.
        final int windowCropX = currentWX - padding;
        final int windowCropY = currentWY - padding;

        boolean success = false;

        if (Build.VERSION.SDK_INT >= 31 && isHardwareAccelerated()) {
            // Hardware path from API 31.
            if (renderer == null) renderer = new GlassBlurRenderer();
            // success is whatever renderer.d returns for the padded size and this drawer.
            success = renderer.d(capturePW, capturePH,
                new BackdropContentDrawer(this, capturePW, capturePH, windowCropX, windowCropY));
        } else {
            // Software path: draw into a downscaled bitmap and blur it.
            final int targetWPreview = Math.max(1, (int)(capturePW / DOWNSCALE_FACTOR));
            // Math.max keeps each side at least 1 px, because createBitmap rejects a zero size.
            final int targetHPreview = Math.max(1, (int)(capturePH / DOWNSCALE_FACTOR));

            // The bitmap is reallocated only when the target size changes.
            if (scratchBitmap == null || scratchBitmap.isRecycled()
                    || scratchBitmap.getWidth() != targetWPreview
                    || scratchBitmap.getHeight() != targetHPreview) {
                if (scratchBitmap != null && !scratchBitmap.isRecycled()) scratchBitmap.recycle();
                scratchBitmap = Bitmap.createBitmap(targetWPreview, targetHPreview, Bitmap.Config.ARGB_8888);
            }

            final Canvas scratchCanvas = new BackdropCaptureCanvas(scratchBitmap);
            // The bitmap is reused between captures, and transparent areas would otherwise keep
            // the previous frame's pixels.
            scratchCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

            int saveCount = scratchCanvas.save();
            // Maps full-size capture coordinates onto the small bitmap, e.g. 110/440 = 0.25.
            scratchCanvas.scale((float) targetWPreview / capturePW, (float) targetHPreview / capturePH);
            drawContent(scratchCanvas, capturePW, capturePH, windowCropX, windowCropY);
            scratchCanvas.restoreToCount(saveCount);

            // Blur radius in downscaled pixels, between 1 and 16.
            int scaledRadius = Math.round(BLUR_RADIUS * density / DOWNSCALE_FACTOR);
            // Example: density 2 gives round(40/4)=10. Density 4 gives 20, which is clamped to 16;
            // density 0.75 gives round(3.75)=4.
            scaledRadius = Math.min(Math.max(1, scaledRadius), 16);

            final Bitmap newBlurred = BoxBlur.O(scratchBitmap, scaledRadius);
            // The current blurred bitmap becomes previousBitmap and the older one is recycled. If
            // BoxBlur.O returns a bitmap already held, the identity checks keep it from being
            // recycled.
            if (blurredBitmap != null && blurredBitmap != newBlurred && !blurredBitmap.isRecycled()) {
                if (previousBitmap != null && previousBitmap != newBlurred && !previousBitmap.isRecycled()) {
                    previousBitmap.recycle();
                }
                previousBitmap = blurredBitmap;
            }
            blurredBitmap = newBlurred;

            // Example: padding 120, capture 440×340 and preview 110×85 give cx1=30, cy1=30,
            // cx2=round(320×110/440)=80 and cy2=round(220×85/340)=55. That is a 50×25 region, a
            // quarter of the 200×100 view.
            final int cx1 = Math.round(padding * targetWPreview / (float) capturePW);
            final int cy1 = Math.round(padding * targetHPreview / (float) capturePH);
            final int cx2 = Math.round((padding + w) * targetWPreview / (float) capturePW);
            final int cy2 = Math.round((padding + h) * targetHPreview / (float) capturePH);

            blurRect.set(cx1, cy1, cx2, cy2);

            success = blurredBitmap != null && !blurredBitmap.isRecycled();
        }

        // Recorded only on success, so onDraw's size check keeps failing while no matching image
        // exists.
        if (success) {
            lastWindowX = currentWX;
            lastWindowY = currentWY;
            lastCaptureWidth = w;
            lastCaptureHeight = h;

            paddingPx = padding;
            blurPx = padding;
            insetPx = padding;
            offsetPx = padding;
            sourceHash = bgHash;

            cropPx = padding;
            cropPxY = padding;
            lastWidth = w;
            lastHeight = h;
            paddedWidth = capturePW;
        }
        return success;
    }

    /**
     * Draws the source background and then the overlay into canvas. Each is translated by its
     * window location minus (svx, svy), so window point (svx, svy) becomes the canvas origin; the
     * result is clipped to cw×ch.
     */
    public final void drawContent(Canvas canvas, int cw, int ch, int svx, int svy) {
        // Clip to the capture area and draw through the saturation paint.
        final int saved = canvas.save();
        canvas.clipRect(0, 0, cw, ch);
        // The colour filter of blurPaint is applied when this layer is composited, at the
        // restoreToCount in the finally block.
        canvas.saveLayer(0f, 0f, cw, ch, blurPaint);

        try {
            // Background of the source view.
            final Drawable srcBg = sourceView != null ? findBackground(sourceView) : null;
            if (sourceView != null && srcBg != null) {
                sourceView.getLocationInWindow(sourceLocation);
                int ss = canvas.save();
                canvas.translate(sourceLocation[0] - svx, sourceLocation[1] - svy);

                Rect oldBounds = new Rect(srcBg.getBounds());
                // A drawable with empty bounds draws nothing, so it is given the source view's
                // size (at least 1×1) for this draw only. Its old bounds are restored afterwards
                // so the view's own drawing is unaffected.
                boolean wasEmpty = oldBounds.isEmpty() || oldBounds.width() <= 0 || oldBounds.height() <= 0;
                if (wasEmpty) {
                    int sw = sourceView.getWidth();
                    int sh = sourceView.getHeight();
                    srcBg.setBounds(0, 0, Math.max(sw, 1), Math.max(sh, 1));
                }
                srcBg.draw(canvas);
                if (wasEmpty) srcBg.setBounds(oldBounds);
                canvas.restoreToCount(ss);
            }

            // Overlay view.
            if (overlayView != null) {
                overlayView.getLocationInWindow(sourceLocation);
                int os = canvas.save();
                canvas.translate(sourceLocation[0] - svx, sourceLocation[1] - svy);
                
                // View.draw clears the dirty state, so it is read beforehand. invalidate() marks
                // the overlay again so its normal on-screen draw still happens.
                boolean wasDirty = overlayView.isDirty();
                overlayView.draw(canvas);
                
                canvas.restoreToCount(os);
                if (wasDirty) {
                    overlayDirty = true;
                    overlayView.invalidate();
                }
            }
        } finally {
            // Runs even if a draw throws, keeping this canvas's saves and restores balanced.
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Both listeners hold this view; they are registered on attach and removed on detach.
     */
    public final BackdropPreDrawListener preDrawListener = new BackdropPreDrawListener(this);
    public final BackdropScrollListener scrollListener = new BackdropScrollListener(this);

}
