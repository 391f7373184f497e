/*
 * Draws a FrameLayout's children through vertical alpha masks so they fade out toward the bottom,
 * optionally fades a small poster image in over a top band and the bottom inset band, and adds a
 * darkening gradient along the bottom. loadPoster samples an ImageView into a 96-pixel-wide bitmap
 * and hands it to an executor, which stores it in posterBitmap and requests a redraw. dispatchDraw
 * then splits the view into horizontal bands and composites children, poster and gradients in
 * offscreen layers using DST_IN masks. Gradient shaders are cached in fields keyed by height and
 * fade sizes, and the setters reset those keys so the next draw rebuilds them. The generation
 * counter is bumped on detach, which makes pending loads drop their result.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.base.AppExecutors;

import java.util.concurrent.Executor;

public class FadePosterLayout extends FrameLayout {

    // 7-stop vertical alpha mask (ARGB) for the main fade towards the bottom edge.
    public static final int[] fadeColors = new int[] {
        0xFFFFFFFF,
        0xFAFFFFFF,
        0xE6FFFFFF,
        0xA8FFFFFF,
        0x55FFFFFF,
        0x18FFFFFF,
        0x00FFFFFF
    };

    /**
     * Stop offsets for fadeColors; LinearGradient needs one position per color, so both arrays
     * must keep the same length of seven.
     */
    public static final float[] fadePositions = new float[] {
        0.00f,
        0.18f,
        0.38f,
        0.58f,
        0.76f,
        0.90f,
        1.00f
    };

    /**
     * Black with alpha falling from 0xCC to zero. bottomFadePaint has no transfer mode, so this
     * gradient darkens what is already drawn rather than masking it.
     */
    public static final int[] bottomFadeColors = new int[] {
        0xCC000000,
        0xB8000000,
        0xA0000000,
        0x83000000,
        0x68000000,
        0x4D000000,
        0x35000000,
        0x1F000000,
        0x0E000000,
        0x05000000,
        0x00000000
    };

    /**
     * Eleven offsets, one per bottomFadeColors entry.
     */
    public static final float[] bottomFadePositions = new float[] {
        0.00f,
        0.07f,
        0.16f,
        0.27f,
        0.38f,
        0.50f,
        0.62f,
        0.74f,
        0.85f,
        0.93f,
        1.00f
    };

    /**
     * Poster mask for the top band, opaque at the top edge and transparent at topEnd. As with
     * every DST_IN mask here, only the alpha matters and the white RGB is ignored.
     */
    public static final int[] topFadeColors = new int[] {
        0xFFFFFFFF,
        0x99FFFFFF,
        0x33FFFFFF,
        0x00FFFFFF
    };

    public static final float[] topFadePositions = new float[] {
        0.00f,
        0.28f,
        0.62f,
        1.00f
    };

    /**
     * Main bottom-fade mask; its shader spans mainStart to the view's height.
     */
    public final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Normal-blend paint with bitmap filtering, used to stretch the small poster sample across the
     * full view.
     */
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint topFadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint bottomBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused destination for poster draws. It is always set to the full view bounds, so each
     * band's clip shows the matching slice of the stretched poster.
     */
    public final RectF bitmapRect = new RectF();
    /**
     * Latest sample from loadPoster. It is assigned on the executor thread, read by the draw
     * methods, and recycled and cleared on detach.
     */
    public Bitmap posterBitmap;

    // Incremented on detach. Loads started under an older value are abandoned.
    public int generation = 0;

    {
        // Every mask paint uses DST_IN: the source alpha scales pixels already in the current
        // layer. That is why each mask is drawn inside a saved layer rather than straight onto the
        // window.
        fadePaint.setDither(true);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        bitmapPaint.setDither(true);
        topFadePaint.setDither(true);
        topFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        bottomBitmapPaint.setDither(true);
        bottomBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        overlayPaint.setDither(true);
        overlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public FadePosterLayout(Context context) {
        this(context, null);
    }

    public FadePosterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // bottomFadePaint is declared further down, but field initializers run before the
        // constructor body, so it already exists here.
        bottomFadePaint.setDither(true);
    }

    /**
     * Width in pixels of every poster sample; the height follows the source's aspect ratio.
     */
    private static final float BITMAP_SAMPLE_WIDTH = 96f;

    /**
     * Returns the bitmap of the first BitmapDrawable reachable from {@code drawable},
     * searching TransitionDrawable / LayerDrawable layers from the top down, or null
     * if there is none.
     */
    public static Bitmap extractBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable td = (TransitionDrawable) drawable;
            // Walks from the highest index down so the top layer wins, recursing into nested layer
            // drawables.
            for (int i = td.getNumberOfLayers() - 1; i >= 0; i--) {
                Bitmap b = extractBitmap(td.getDrawable(i));
                if (b != null) return b;
            }
        }
        if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            for (int i = ld.getNumberOfLayers() - 1; i >= 0; i--) {
                Bitmap b = extractBitmap(ld.getDrawable(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /**
     * Samples the current image of {@code source} into a small bitmap that is
     * {@code BITMAP_SAMPLE_WIDTH} pixels wide and hands it to a background executor.
     * Does nothing if the generation changed since the load was started.
     *
     * When a bitmap can be found behind the view's drawable it is center-cropped into
     * the sample; otherwise the view itself is drawn scaled down.
     *
     * While the source has no size or no drawable yet, the call is re-posted up to
     * {@value #MAX_POST_RETRIES} times, as long as the source is attached and visible.
     */
    private static final int MAX_POST_RETRIES = 8;
    /**
     * The load proceeds only while expectedGeneration equals generation; attempts counts the
     * re-posts made so far.
     */
    public final void loadPoster(ImageView source, int expectedGeneration, int attempts) {
        if (expectedGeneration != generation) return;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Defer to the next frame while the source has no size or no drawable yet.
        // Retries are capped so this never loops forever.
        boolean notLaidOut = sourceWidth <= 0 || sourceHeight <= 0;
        boolean noDrawable = source.getDrawable() == null;
        if (notLaidOut || noDrawable) {
            // A call that starts with attempts 0 can be re-posted at most eight times before it
            // gives up silently.
            if (attempts >= MAX_POST_RETRIES || !source.isAttachedToWindow() || source.getVisibility() != VISIBLE) {
                return;
            }
            // Queues the retry on the source's message queue, so layout or image loading can
            // finish before the next try.
            source.post(() -> loadPoster(source, expectedGeneration, attempts + 1));
            return;
        }

        // Keeps the source's aspect ratio at 96 pixels wide and never drops below one row. For
        // example, a 300x450 source gives round(1.5 * 96) = 144.
        int targetHeight = Math.max(1, Math.round((float) sourceHeight / sourceWidth * BITMAP_SAMPLE_WIDTH));

        Bitmap bmp = null;
        Bitmap ownedBitmap = null;
        try {
            bmp = Bitmap.createBitmap((int) BITMAP_SAMPLE_WIDTH, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);

            Drawable drw = source.getDrawable();
            Bitmap decoded = extractBitmap(drw);
            // A Canvas over a plain bitmap cannot draw HARDWARE bitmaps, so such a source is
            // copied to ARGB_8888 first. The copy is owned here and freed in finally.
            if (decoded != null && decoded.getConfig() == Bitmap.Config.HARDWARE) {
                ownedBitmap = decoded.copy(Bitmap.Config.ARGB_8888, false);
                decoded = ownedBitmap;
            }

            if (decoded != null && !decoded.isRecycled()) {
                // Fast path: center-crop the decoded bitmap into the sample.
                float scale = Math.max(
                    BITMAP_SAMPLE_WIDTH / decoded.getWidth(),
                    (float) targetHeight / decoded.getHeight()
                );
                // The larger ratio makes the image cover the sample, and the overflow is split
                // evenly off both sides. A 1920x1080 image into 96x144 gives scale max(0.05,
                // 0.133) = 0.133, a 256x144 draw and a left offset of -80.
                float dstW = decoded.getWidth() * scale;
                float dstH = decoded.getHeight() * scale;
                float dstLeft = (BITMAP_SAMPLE_WIDTH - dstW) / 2f;
                float dstTop = (targetHeight - dstH) / 2f;
                RectF dst = new RectF(dstLeft, dstTop, dstLeft + dstW, dstTop + dstH);
                c.drawBitmap(decoded, null, dst, null);
            } else {
                // Fallback: draw the view itself, scaled down to the sample size.
                c.scale(BITMAP_SAMPLE_WIDTH / sourceWidth,
                        (float) targetHeight / sourceHeight);
                // Reached for drawables with no reachable bitmap, or a recycled one. View.draw
                // renders the view itself, background included, into the scaled canvas.
                source.draw(c);
            }
        } catch (Throwable t) {
            // Sampling failed; the previous poster (if any) keeps rendering.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            bmp = null;
        } finally {
            // Runs on success and failure alike, because the HARDWARE copy is only needed while
            // drawing into the sample.
            if (ownedBitmap != null && !ownedBitmap.isRecycled()) {
                ownedBitmap.recycle();
            }
        }
        if (bmp == null) {
            return;
        }

        Bitmap finalBmp = bmp;
        int postedGeneration = expectedGeneration;
        Executor executor = AppExecutors.b;
        // The runnable checks generation again, because a detach can happen between posting and
        // running.
        executor.execute(() -> {
            if (postedGeneration != generation) {
                // A stale sample is recycled here, since nothing else holds it.
                if (finalBmp != null && !finalBmp.isRecycled()) {
                    finalBmp.recycle();
                }
                return;
            }
            posterBitmap = finalBmp;
            // postInvalidate may be called off the UI thread, so the redraw is scheduled whichever
            // thread the executor uses.
            postInvalidate();
        });
    }

    // Draws the poster bitmap over the bottom inset band, masked by a gradient.
    public final void drawBottomBitmap(Canvas canvas, int width, int height) {
        // Nothing is drawn without a live poster or a positive top inset, even when bottomInset is
        // positive.
        if (posterBitmap == null || posterBitmap.isRecycled() || topInset <= 0) return;
        // The band spans both insets, capped at the view height. For example, topInset 60,
        // bottomInset 40 and height 1000 give fadeHeight 100, fadeStart 900 and signatureBottom
        // 40.
        int fadeHeight = Math.min(height, topInset + bottomInset);
        if (fadeHeight <= 0) return;
        int fadeStart = height - fadeHeight;
        int signatureBottom = Math.min(bottomInset, fadeHeight);

        // setInsets sets cachedBottomKey to -1, which no valid key equals, so any inset change
        // rebuilds the mask.
        if (cachedBottomKey != fadeHeight + signatureBottom || cachedBottomHeight != height) {
            cachedBottomKey = fadeHeight + signatureBottom;
            cachedBottomHeight = height;
            float fs;
            // fs is the fraction of the band taken by the fade-in ramp. With the numbers above, fs
            // = 0.4: the ramp stops fall at 0.088, 0.192 and 0.296, and the poster is opaque from
            // row 940 down. With bottomInset 0, every ramp stop collapses to 0.
            if (signatureBottom <= 0) {
                fs = 0f;
            } else {
                fs = (float) signatureBottom / fadeHeight;
            }
            float fq1 = fs * 0.22f;
            float fq2 = fs * 0.48f;
            float fq3 = fs * 0.74f;
            bottomBitmapPaint.setShader(new LinearGradient(
                    0, fadeStart, 0, height,
                    new int[]{0x00FFFFFF, 0x1AFFFFFF, 0x55FFFFFF, 0xA6FFFFFF, 0xFFFFFFFF, 0xFFFFFFFF},
                    new float[]{0.0f, fq1, fq2, fq3, fs, 1.0f},
                    Shader.TileMode.CLAMP));
        }

        // The layer holds only the poster slice, so the DST_IN rect masks the poster and not the
        // children already drawn.
        int saveCount = canvas.saveLayer(0, fadeStart, width, height, null);
        canvas.save();
        canvas.clipRect(0, fadeStart, width, height);
        bitmapRect.set(0, 0, width, height);
        canvas.drawBitmap(posterBitmap, null, bitmapRect, bitmapPaint);
        canvas.restore();
        canvas.drawRect(0, fadeStart, width, height, bottomBitmapPaint);
        canvas.restoreToCount(saveCount);
    }

    // Draws the darkening bottom gradient, limited to the rows clipTop..clipBottom.
    public final void drawBottomFade(Canvas canvas, int width, int height, int clipTop, int clipBottom) {
        // Returns when there is no darkening or the requested rows lie wholly above the gradient.
        // This also keeps an older shader from being drawn once the size drops to zero.
        if (bottomFadeSize <= 0f || clipBottom <= clipTop) return;
        float start = height - bottomFadeSize;
        if (clipBottom <= start) return;

        canvas.save();
        // Only the requested rows are painted, so dispatchDraw can split one gradient between a
        // masked band and an unmasked one without painting any row twice.
        canvas.clipRect(0, Math.max(clipTop, Math.round(start)), width, clipBottom);
        canvas.drawRect(0, start, width, height, bottomFadePaint);
        canvas.restore();
    }

    /**
     * Draws the children under clips in up to three bands. The top band [0, topEnd) gets the
     * poster faded over it, the middle band is plain, and the band [uncolored, height) is masked
     * by fadePaint.
     */
    @Override
    public final void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }

        // The outer layer confines the overlay's DST_IN mask to this view's own output. It is only
        // created when either inset is positive.
        int mainSaveCount = (topInset > 0 || bottomInset > 0) ? canvas.saveLayer(0, 0, width, height, null) : -1;

        float density = getResources().getDisplayMetrics().density;
        float fadePx = fadeDistanceDp * density;
        // Example at density 2 with the defaults: a 1000px view gives fadePx 240 and mainStart
        // max(550, 760) = 760. A 400px view gives max(220, 160) = 220, so the ratio stops the fade
        // from starting above 55% of the height.
        float mainStart = Math.max(height * fadeRatio, height - fadePx);
        float adjustedFadePx = height - mainStart;
        float adjustedTopFadePx = topFadeDp * density;
        float safeStart = height - adjustedFadePx;
        // safeStart equals mainStart, so the top fade ends no lower than where the main fade
        // begins.
        if (adjustedTopFadePx > safeStart) {
            adjustedTopFadePx = Math.max(0, safeStart);
        }
        float bottomFadePx = bottomFadeDp * density;
        if (bottomFadePx > height) {
            bottomFadePx = height;
        }

        int topEnd = adjustedTopFadePx > 0 ? Math.round(adjustedTopFadePx) : 0;

        // The -1 sentinels force a build on the first draw. bottomFadeSize is both a cache key and
        // the value drawBottomFade reads.
        if (cachedHeight != height
                || cachedMainStart != mainStart
                || cachedTopFade != adjustedTopFadePx
                || bottomFadeSize != bottomFadePx) {
            cachedHeight = height;
            cachedMainStart = mainStart;
            cachedTopFade = adjustedTopFadePx;
            bottomFadeSize = bottomFadePx;
            fadePaint.setShader(new LinearGradient(
                0,
                mainStart,
                0,
                height,
                fadeColors,
                fadePositions,
                Shader.TileMode.CLAMP
            ));
            // The top shader depends only on topEnd, so it is rebuilt only when that height
            // changes.
            if (topEnd > 0 && topFadeHeight != topEnd) {
                topFadeHeight = topEnd;
                topFadePaint.setShader(new LinearGradient(
                    0,
                    0,
                    0,
                    topEnd,
                    topFadeColors,
                    topFadePositions,
                    Shader.TileMode.CLAMP
                ));
            }
            // The gradient runs from the bottom edge upward, so the darkest color sits at the
            // bottom row.
            if (bottomFadePx > 0) {
                bottomFadePaint.setShader(new LinearGradient(
                    0,
                    height,
                    0,
                    height - bottomFadePx,
                    bottomFadeColors,
                    bottomFadePositions,
                    Shader.TileMode.CLAMP
                ));
            }
        }

        // uncolored is the first row of the main fade, raised to topEnd so the top and bottom
        // bands never overlap.
        int uncolored = Math.round(height - adjustedFadePx);
        if (uncolored < topEnd) uncolored = topEnd;
        // Only reached when mainStart rounds to 0 or below and there is no top fade, for example a
        // non-positive fadeRatio with a fade distance of at least the view height. The children
        // are then drawn once, without the main mask.
        if (uncolored <= 0 && topEnd <= 0) {
            super.dispatchDraw(canvas);
            drawBottomFade(canvas, width, height, Math.round(height - bottomFadeSize), height);
            drawBottomBitmap(canvas, width, height);
            drawOverlay(canvas, width, height);
            if (mainSaveCount >= 0) {
                canvas.restoreToCount(mainSaveCount);
            }
            return;
        }

        if (topEnd > 0) {
            canvas.save();
            canvas.clipRect(0, 0, width, topEnd);
            super.dispatchDraw(canvas);
            canvas.restore();
            // The poster gets its own layer so that topFadePaint masks only the poster. It covers
            // the children fully at the top edge and fades out by topEnd.
            if (posterBitmap != null && !posterBitmap.isRecycled() && topEnd > 0) {
                int bitmapSaveCount = canvas.saveLayer(0, 0, width, topEnd, null);
                canvas.save();
                canvas.clipRect(0, 0, width, topEnd);
                bitmapRect.set(0, 0, width, height);
                canvas.drawBitmap(posterBitmap, null, bitmapRect, bitmapPaint);
                canvas.restore();
                canvas.drawRect(0, 0, width, topEnd, topFadePaint);
                canvas.restoreToCount(bitmapSaveCount);
            }
        }

        if (uncolored > topEnd) {
            canvas.save();
            canvas.clipRect(0, topEnd, width, uncolored);
            super.dispatchDraw(canvas);
            canvas.restore();
        }

        if (uncolored < height) {
            // Children and the darkening rows of this band share one layer, so fadePaint fades
            // both together, from 0xFF at mainStart down to 0 at the bottom edge.
            int saveCount = canvas.saveLayer(0, uncolored, width, height, null);
            canvas.save();
            canvas.clipRect(0, uncolored, width, height);
            super.dispatchDraw(canvas);
            canvas.restore();
            drawBottomFade(canvas, width, height, uncolored, height);
            canvas.drawRect(0, uncolored, width, height, fadePaint);
            canvas.restoreToCount(saveCount);
        }

        // Draws the darkening above the main fade without the mask; if the gradient starts at or
        // below uncolored, nothing is drawn.
        drawBottomFade(canvas, width, height, Math.round(height - bottomFadeSize), uncolored);
        // Poster and overlay come last so they act on the composited result. Both return early
        // when both insets are zero, which is exactly when no outer layer exists.
        drawBottomBitmap(canvas, width, height);
        drawOverlay(canvas, width, height);
        if (mainSaveCount >= 0) {
            canvas.restoreToCount(mainSaveCount);
        }
    }

    /**
     * Masks everything in the outer layer, children and poster alike, with a full-height gradient.
     * The output stays opaque down to fadeStart, then falls to 0x99, 0x33 and 0 at 28%, 55% and
     * 78% of the inset band. With height 1000 and a 100px band, rows from 978 down are cleared.
     */
    public final void drawOverlay(Canvas canvas, int width, int height) {
        int fadeHeight = Math.min(height, topInset + bottomInset);
        if (fadeHeight <= 0) return;
        int fadeStart = height - fadeHeight;
        // cachedOverlayTop holds the band height and cachedOverlayBottom the view height.
        if (cachedOverlayTop != fadeHeight || cachedOverlayBottom != height) {
            cachedOverlayTop = fadeHeight;
            cachedOverlayBottom = height;
            float fs = (float) fadeStart / height;
            float fs2 = fs + (1f - fs) * 0.28f;
            float fq2 = fs + (1f - fs) * 0.55f;
            float fq3 = fs + (1f - fs) * 0.78f;
            overlayPaint.setShader(new LinearGradient(
                    0, 0, 0, height,
                    new int[]{0xFFFFFFFF, 0xFFFFFFFF, 0x99FFFFFF, 0x33FFFFFF, 0x00FFFFFF, 0x00FFFFFF},
                    new float[]{0.0f, fs, fs2, fq2, fq3, 1.0f},
                    Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, width, height, overlayPaint);
    }

    /**
     * Cache keys for the main, top and bottom shaders; -1 means not built yet, and the setters
     * write it to force a rebuild.
     */
    public int cachedHeight = -1;
    public float cachedMainStart = -1f;
    public float cachedTopFade = -1f;
    public float bottomFadeSize = -1f;
    /**
     * By default the main fade covers the bottom 120dp but never starts above 55% of the height.
     */
    public float fadeDistanceDp = 120f;
    public float fadeRatio = 0.55f;
    public float topFadeDp = 0f;
    public float bottomFadeDp = 0f;
    /**
     * Pixel height the top shader was built for, so a top fade that rounds to the same height
     * reuses the shader.
     */
    public int topFadeHeight = -1;
    public final Paint bottomFadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Insets in pixels, kept non-negative by setInsets; their sum sets the bottom band used by the
     * poster and the overlay.
     */
    public int topInset = 0;
    public int bottomInset = 0;
    public int cachedBottomKey = -1;
    public int cachedOverlayTop = -1;
    public int cachedOverlayBottom = -1;
    private int cachedBottomHeight = -1;

    /**
     * Negative values are clamped to 0 before the comparison.
     */
    public final void setInsets(int top, int bottom) {
        top = Math.max(0, top);
        bottom = Math.max(0, bottom);
        if (topInset == top && bottomInset == bottom) return;
        topInset = top;
        bottomInset = bottom;
        cachedBottomKey = -1;
        cachedOverlayTop = -1;
        invalidate();
    }

    public final void setFadeParams(float distanceDp, float ratio) {
        if (fadeDistanceDp == distanceDp && fadeRatio == ratio) return;
        fadeDistanceDp = distanceDp;
        fadeRatio = ratio;
        // Clearing cachedHeight makes the next draw rebuild the main shader, plus the bottom one
        // when its size is positive.
        cachedHeight = -1;
        cachedMainStart = -1f;
        invalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Orphan any in-flight load and free the cached bitmap.
        generation++;
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            posterBitmap.recycle();
        }
        posterBitmap = null;
        invalidate();
        super.onDetachedFromWindow();
    }

    public void setTopFade(float topFadeDp) {
        if (this.topFadeDp == topFadeDp) {
            return;
        }

        // Negative values are stored as 0.
        this.topFadeDp = Math.max(0f, topFadeDp);
        // cachedHeight is also reset, so the whole shader block reruns; topFadeHeight is left
        // alone because the top shader depends only on its pixel height.
        cachedHeight = -1;
        cachedTopFade = -1f;
        invalidate();
    }
}
