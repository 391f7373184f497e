package com.qq.e.comm.compliance;

import android.app.Activity;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  asked before an app download starts (the plain ads here download nothing). */
public interface DownloadConfirmListener {
    void onDownloadConfirm(Activity activity, int dialogType, String apkInfo, DownloadConfirmCallBack callBack);
}
