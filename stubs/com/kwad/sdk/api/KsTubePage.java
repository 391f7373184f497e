package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** Stand-in for the Kuaishou ad SDK (its content API), which can't be had here: the page of tubes (short dramas), drawn as a view. */
public interface KsTubePage {
    View createView(Context context);
}
