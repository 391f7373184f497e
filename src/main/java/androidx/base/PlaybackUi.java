package androidx.base;

import android.view.View;
import android.widget.TextView;

/** The playing request of a PlaybackFragment: its sequence number, URL, loading and error views. */
public class PlaybackUi {
    public Object host;
    public int requestSeq;
    public String currentUrl;
    public View loadingView;
    public TextView errorView;

    public void showError(String message) {
        if (errorView != null) {
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
