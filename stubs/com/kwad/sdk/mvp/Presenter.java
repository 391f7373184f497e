package com.kwad.sdk.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou SDK (its content-side internals), which can't be had here: a presenter over a view, with child presenters that are created, bound and unbound after it
 * (unbound before it), all sharing the caller's context object.
 */
public class Presenter {
    private final List<Presenter> children = new ArrayList<>();
    private View rootView;
    protected Object callerContext;

    public void addPresenter(Presenter presenter) {
        children.add(presenter);
    }

    public final void create(View root) {
        rootView = root;
        onCreate();
        for (Presenter p : children) p.create(root);
    }

    public final void bind(Object context) {
        callerContext = context;
        onBind();
        for (Presenter p : children) p.bind(context);
    }

    public final void unbind() {
        for (Presenter p : children) p.unbind();
        onUnbind();
    }

    public void onCreate() {
    }

    public void onBind() {
    }

    public void onUnbind() {
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return rootView == null ? null : rootView.getContext();
    }

    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
