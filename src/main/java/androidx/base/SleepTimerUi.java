package androidx.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The sleep timer's button and deadline text: a click on the button moves the timer to the next
 * choice of {@link SleepTimerManager#MINUTES}; the button is dimmed while the timer is off.
 */
public final class SleepTimerUi {
    private SleepTimerUi() {
    }

    public static void setupIcon(View icon) {
        if (icon == null) return;
        icon.setOnClickListener(v -> {
            SleepTimerManager m = SleepTimerManager.INSTANCE;
            int next = 0;
            for (int i = 0; i < SleepTimerManager.MINUTES.length; i++) {
                if (SleepTimerManager.MINUTES[i] == m.minutes) {
                    next = SleepTimerManager.MINUTES[(i + 1) % SleepTimerManager.MINUTES.length];
                    break;
                }
            }
            m.start(next);
            AppToasts.d(next == 0 ? "定时关闭已取消" : next + "分钟后暂停播放");
        });
        refreshIcon(icon.getContext(), icon);
    }

    public static void refreshIcon(Context context, View icon) {
        if (icon == null) return;
        boolean on = SleepTimerManager.INSTANCE.isActive();
        icon.setAlpha(on ? 1f : 0.5f);
        icon.setActivated(on);
    }

    public static void refreshDeadline(TextView text) {
        if (text == null) return;
        SleepTimerManager m = SleepTimerManager.INSTANCE;
        if (m.isActive()) {
            text.setText(m.minutesLeft() + "分钟后暂停");
            text.setVisibility(View.VISIBLE);
        } else {
            text.setText("");
            text.setVisibility(View.GONE);
        }
    }

    /** {@link #setupIcon} under the live views' name. */
    public static void setupSleepTimerButton(View button) {
        setupIcon(button);
    }

    /** {@link #refreshIcon} under the live views' name. */
    public static void updateSleepTimerIcon(Context context, View button) {
        refreshIcon(context, button);
    }

    /** {@link #refreshDeadline} under the live views' name. */
    public static void updateSleepDeadline(TextView text) {
        refreshDeadline(text);
    }

    /** {@link #setupIcon} for an ImageView. */
    public static void setupIcon(ImageView icon) {
        setupIcon((View) icon);
    }
}
