package androidx.base;

import com.github.tvbox.osc.bean.Movie;

/** Gives a loaded score to its video while the request that asked is still the page's latest. */
public final class ScoreCallback {
    public final HomeVodFragment fragment;
    public final int requestId;
    public final Movie.Video video;
    public final int kind;

    public ScoreCallback(HomeVodFragment fragment, int requestId, Movie.Video video, int kind) {
        this.fragment = fragment;
        this.requestId = requestId;
        this.video = video;
        this.kind = kind;
    }

    public void onScore(String score) {
        if (score != null && requestId == fragment.scoreRequestId) video.score = score;
    }
}
