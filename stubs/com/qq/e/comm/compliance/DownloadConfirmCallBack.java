package com.qq.e.comm.compliance;

/** Stand-in for the GDT (Tencent) ad SDK, which can't be had here:  the answer to a download-confirm dialog. */
public interface DownloadConfirmCallBack {
    void onConfirm();

    void onCancel();
}
