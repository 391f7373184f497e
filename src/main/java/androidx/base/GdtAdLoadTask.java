/*
 * Runs a deferred load for one of two ad adapter classes. The kind picks the interstitial path or
 * the reward path, and the adapter, context and placement id are passed through unchanged.
 */
package androidx.base;

import android.app.Activity;
import android.content.Context;

import com.hj.gdt.GdtCustomerInterstitial;
import com.hj.gdt.GdtCustomerReward;

/** The "load now" step that com.RenderViewLayoutListener.gdt.ReLoadUtil runs for the GDT custom adapters. */
public final class GdtAdLoadTask implements Runnable {
    private final int a;
    private final Object b;
    private final Context c;
    private final String d;

    public GdtAdLoadTask(GdtCustomerReward reward, Context context, String placementId) {
        // This constructor always uses kind 0, the reward path.
        this(0, reward, context, placementId);
    }

    public GdtAdLoadTask(int kind, Object adapter, Context context, String placementId) {
        a = kind;
        b = adapter;
        c = context;
        d = placementId;
    }

    @Override
    public void run() {
        // Only kind 3 takes the interstitial path, and its context must be an Activity or the cast
        // throws. Every other kind is treated as a reward adapter.
        if (a == 3) {
            GdtCustomerInterstitial.invokeLoad((GdtCustomerInterstitial) b, (Activity) c, d);
        } else {
            GdtCustomerReward.invokeLoad((GdtCustomerReward) b, c, d);
        }
    }
}
