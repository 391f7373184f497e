package com.github.tvbox.osc.glide;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses Glide's requests while a list flings and resumes them when it settles, so posters do
 * not load for rows that only fly past.
 */
public final class GlideScrollPauser extends RecyclerView.OnScrollListener {
    private final Runnable onIdle;

    private GlideScrollPauser(Runnable onIdle) {
        this.onIdle = onIdle;
    }

    public static void attach(RecyclerView recyclerView) {
        attach(recyclerView, null);
    }

    /** {@code onIdle} runs each time the list comes to rest. */
    public static void attach(RecyclerView recyclerView, Runnable onIdle) {
        recyclerView.addOnScrollListener(new GlideScrollPauser(onIdle));
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(recyclerView).pauseRequests();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(recyclerView).resumeRequests();
            if (onIdle != null) onIdle.run();
        }
    }
}
