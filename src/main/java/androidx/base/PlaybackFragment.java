package androidx.base;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.github.tvbox.osc.player.MyVideoView;

/** A page that plays a source in its video view, with the UI of the request that plays. */
public class PlaybackFragment extends Fragment {
    public MyVideoView videoView;
    public PlaybackUi playbackUi;

    public void setLoading(boolean loading) {
        if (playbackUi != null && playbackUi.loadingView != null) {
            playbackUi.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }
}
