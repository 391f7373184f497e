package com.quatatix.vivatb.base;

import com.quatatix.vivatb.WindMillError;

/** Result of a load the controller starts on its own (a reload after show). */
public interface AutoAdLoadListener {
    void onAutoAdLoadSuccess(String placementId);

    void onAutoAdLoadFail(WindMillError error, String placementId);
}
