package androidx.base;

import android.view.View;

import com.github.tvbox.osc.bean.Epg;
import com.github.tvbox.osc.bean.EpgData;
import com.github.tvbox.osc.ui.activity.LiveActivity;
import com.github.tvbox.osc.util.EpgHelper;

/** A guide arrived (kind 2): unless a newer channel asked since (request b), the programme on now shows under the channel name. */
public final class ChannelEpgCallback implements EpgHelper.Callback {
    public final LiveActivity a;
    public final int b;
    public final int c;

    public ChannelEpgCallback(LiveActivity a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void a(EpgData data) {
        if (b != a.epgRequestSeq || a.isFinishing() || data == null) return;
        a.epgData = data;
        Epg now = data.current();
        if (now == null || a.channelEpgLine == null) return;
        a.channelEpgLine.setText(now.start + "-" + now.end + " " + now.title);
        a.channelEpgLine.setVisibility(View.VISIBLE);
    }
}
