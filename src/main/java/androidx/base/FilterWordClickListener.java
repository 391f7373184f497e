/*
 * Toggles a filter word in ContentFilterPushActivity's selectedKeys when a row is tapped, then
 * passes the new checked state to the apply callback. The activity passed in must be that screen,
 * or the cast in onClick throws.
 */
package androidx.base;

import android.app.Activity;
import android.view.View;

import com.github.tvbox.osc.ui.activity.ContentFilterPushActivity;

import kotlin.jvm.functions.Function1;

/** Taps on a row; kind 3, the one used: checks or unchecks a filter word on ContentFilterPushActivity. */
public final class FilterWordClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ContentFilterWord filter;
    private final Function1<Boolean, ?> apply;

    public FilterWordClickListener(int kind, Activity activity, ContentFilterWord filter, Function1<Boolean, ?> apply) {
        this.activity = activity;
        this.filter = filter;
        this.apply = apply;
    }

    @Override
    public void onClick(View v) {
        ContentFilterPushActivity page = (ContentFilterPushActivity) activity;
        // remove returns true when the key was present, so a selected word becomes unchecked. An
        // absent word becomes checked and is added back on the next line.
        boolean checked = !page.selectedKeys.remove(filter.a());
        if (checked) page.selectedKeys.add(filter.a());
        apply.invoke(checked);
    }
}
