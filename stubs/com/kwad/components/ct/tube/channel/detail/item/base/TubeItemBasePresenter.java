package com.kwad.components.ct.tube.channel.detail.item.base;

import com.kwad.sdk.mvp.Presenter;

/** Stand-in for the Kuaishou SDK's content components, which can't be had here: the base of a tube item's presenters (bound to a TubeItemCallerContext). */
public class TubeItemBasePresenter extends Presenter {
}
