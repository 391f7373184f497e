package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;

/** The preload of a source ahead of its turn in the plan. */
public class PreloadController {

    /**
     * Told how a source's preload went. The controllers report under several names; each name
     * leads to one of the three results.
     */
    public abstract static class PreloadListener {
        public abstract void onPreloadSuccess(AdStrategy strategy, WMAdBaseAdapter adapter);

        public abstract void onPreloadFailed(AdStrategy strategy, WMAdapterError error, String loadId);

        /** The source's preload has ended (either way) and its turn may come. */
        public abstract void onPreloadComplete(AdStrategy strategy);

        public void onLoadSuccess(AdStrategy strategy, WMAdBaseAdapter adapter) {
            onPreloadSuccess(strategy, adapter);
        }

        public void onLoadFail(AdStrategy strategy, WMAdapterError error, String loadId) {
            onPreloadFailed(strategy, error, loadId);
        }

        public void onPreloadFail(AdStrategy strategy, WMAdapterError error, String loadId) {
            onPreloadFailed(strategy, error, loadId);
        }

        public void onLoadFinish(AdStrategy strategy) {
            onPreloadComplete(strategy);
        }

        public void onPreloadFinish(AdStrategy strategy) {
            onPreloadComplete(strategy);
        }

        public void onPreloadStep(AdStrategy strategy) {
            onPreloadComplete(strategy);
        }
    }
}
