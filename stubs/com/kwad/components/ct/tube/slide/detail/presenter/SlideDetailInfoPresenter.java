package com.kwad.components.ct.tube.slide.detail.presenter;

import android.widget.TextView;

import com.kwad.components.ct.response.model.CtAdTemplate;
import com.kwad.components.ct.response.template.CtTemplateHelper;
import com.kwad.sdk.R;
import com.kwad.sdk.mvp.Presenter;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the play page's title and author (an ad's advertiser). */
public class SlideDetailInfoPresenter extends Presenter {
    private TextView title;
    private TextView author;

    @Override
    public void onCreate() {
        title = findViewById(R.id.ksad_slide_title);
        author = findViewById(R.id.ksad_slide_author);
    }

    @Override
    public void onBind() {
        CtAdTemplate t = ((SlideDetailCallerContext) callerContext).template;
        title.setText(CtTemplateHelper.getTitle(t));
        author.setText(CtTemplateHelper.isAdType(t) ? CtTemplateHelper.getAdvertiserName(t) : CtTemplateHelper.getAuthorName(t));
    }
}
