/*
 * One click listener class serves LiveActivity's buttons, switching on b. Most kinds hand straight
 * to an activity method, while kinds 3 and 6 build a single-choice dialog of sources. Every source
 * change replays through playChannelAt with the current group and channel indices.
 */
package androidx.base;

import android.app.AlertDialog;
import android.view.View;

import com.github.tvbox.osc.bean.LiveChannelItem;
import com.github.tvbox.osc.ui.activity.LiveActivity;

import java.util.ArrayList;

/**
 * The live screen's buttons, by kind: 0 the programme line and 7 the channel name open the
 * channel panel; 1 the previous and 2 the next source; 3 the source label and 6 the title bar's
 * source open the list of the channel's sources; 4 the player settings; 5 cast.
 */
public final class LiveButtonClickListener implements View.OnClickListener {
    public final LiveActivity a;
    public final int b;

    public LiveButtonClickListener(LiveActivity a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onClick(View v) {
        switch (b) {
            case 0:
            case 7:
                a.showChannelPanel();
                break;
            case 1:
                // A previous-source step needs a selected channel; preSource moves the channel's
                // source index before the replay.
                if (!a.checkChannelSelected()) return;
                a.currentChannel.preSource();
                a.playChannelAt(a.groupIndex, a.channelIndex, true, false);
                break;
            case 2:
                a.switchToNextSource();
                break;
            case 3:
            case 6:
                pickSource();
                break;
            case 4:
                a.showPlayerSettings(new LiveMenuAction(a));
                break;
            default:
                // Kind 5, and any value not listed above, casts the channel.
                a.castChannel();
                break;
        }
    }

    private void pickSource() {
        // Without a selected channel, no dialog opens.
        if (!a.checkChannelSelected()) return;
        LiveChannelItem channel = a.currentChannel;
        ArrayList<String> names = channel.getChannelSourceNames();
        String[] items = new String[channel.getSourceNum()];
        for (int i = 0; i < items.length; i++) {
            // Missing names, or fewer names than getSourceNum, fall back to numbered labels; for
            // example, 3 sources with 1 name give that name, then "线路2" and "线路3".
            items[i] = names != null && i < names.size() ? names.get(i) : "线路" + (i + 1);
        }
        new AlertDialog.Builder(a)
                .setTitle(channel.getChannelName())
                .setSingleChoiceItems(items, channel.getSourceIndex(), (d, which) -> {
                    d.dismiss();
                    // Picking the source already playing only closes the dialog, with no replay.
                    if (which == channel.getSourceIndex()) return;
                    channel.setSourceIndex(which);
                    a.playChannelAt(a.groupIndex, a.channelIndex, true, true);
                })
                .show();
    }
}
