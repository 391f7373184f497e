/*
 * Gives LoadSir the view for the loading state: a centred text label built from the context passed
 * to onCreateView.
 */
package com.github.tvbox.osc.callback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.github.tvbox.osc.R;
import com.kingja.loadsir.callback.Callback;

/** State view of a list that is loading. */
public final class LoadingCallback extends Callback {
    @Override
    public View onCreateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // There is no spinner; this text from the home_loading resource alone marks the loading
        // state.
        view.setText(R.string.home_loading);
        return view;
    }
}
