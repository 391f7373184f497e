package com.kwad.components.ct.tube.slide.detail.presenter;

import android.widget.TextView;

import com.kwad.components.ct.response.template.CtTemplateHelper;
import com.kwad.sdk.R;
import com.kwad.sdk.mvp.Presenter;

import java.util.Locale;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the play page's length of the video (m:ss). */
public class SlideDetailPlayPresenter extends Presenter {
    private TextView duration;

    @Override
    public void onCreate() {
        duration = findViewById(R.id.ksad_slide_duration);
    }

    @Override
    public void onBind() {
        long s = CtTemplateHelper.getDurationMs(((SlideDetailCallerContext) callerContext).template) / 1000;
        duration.setText(String.format(Locale.ROOT, "%d:%02d", s / 60, s % 60));
    }
}
