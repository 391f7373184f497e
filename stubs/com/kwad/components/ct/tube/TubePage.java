package com.kwad.components.ct.tube;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.kwad.components.ct.api.tube.KSTubeParamInner;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.channel.detail.item.base.TubeItemCallerContext;
import com.kwad.components.ct.tube.channel.detail.tubeitem.TubeItemPresenter;
import com.kwad.sdk.R;
import com.kwad.sdk.api.KsTubePage;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.mvp.Presenter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the page of tubes, three to a row, each item drawn by a TubeItemPresenter (unbound when the page leaves the window). */
public class TubePage implements KsTubePage {
    private final KSTubeParamInner param;

    public TubePage(SceneImpl scene, KSTubeParamInner param) {
        this.param = param;
    }

    @Override
    public View createView(Context context) {
        ScrollView page = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        page.addView(rows);
        final List<Presenter> presenters = new ArrayList<>();
        LinearLayout row = null;
        for (TubeInfo tube : param.tubes) {
            if (row == null || row.getChildCount() == 3) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            View item = LayoutInflater.from(context).inflate(R.layout.ksad_tube_item, row, false);
            row.addView(item);
            TubeItemPresenter p = new TubeItemPresenter();
            p.create(item);
            p.bind(new TubeItemCallerContext(tube));
            presenters.add(p);
        }
        page.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                for (Presenter p : presenters) p.unbind();
                presenters.clear();
            }
        });
        return page;
    }
}
