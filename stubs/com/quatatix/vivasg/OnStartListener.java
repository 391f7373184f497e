package com.quatatix.vivasg;

/** Stand-in for the Sigmob ad SDK (its public API, relocated here as com.quatatix.vivasg), which can't be had here: the outcome of start. */
public interface OnStartListener {
    void onStartSuccess();

    void onStartFail(String error);
}
