/*
 * Each ACTION_BATTERY_CHANGED broadcast becomes a whole percentage and a charging flag on the
 * app's event bus. Any other action, a missing level or a non-positive scale posts nothing.
 */
package com.github.tvbox.osc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.base.AppEventBus;
import androidx.base.RefreshEvent;
import androidx.base.BatteryInfo;

/** Posts the battery's level and charging state (refresh event 14) for the player screens' battery views. */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) return;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // The default of 100 means that when the scale is missing, the level is already read as a
        // percentage.
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging too.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // The level defaults to -1, so a broadcast without it stops here; a zero scale would
        // divide by zero below.
        if (level < 0 || scale <= 0) return;
        // Multiplying before dividing keeps the integer result exact up to truncation: level 45 of
        // scale 50 gives 45*100/50 = 90.
        AppEventBus.b().f(new RefreshEvent(14, new BatteryInfo(level * 100 / scale, charging)));
    }
}
