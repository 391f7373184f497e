package com.quatatix.gdt;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Asks the user before GDT starts an app download: the app's info, and a confirm button (its
 * label can be changed) that answers onConfirm; closing the dialog any other way answers onCancel.
 */
public class DownloadConfirmDialog extends Dialog {
    public final Button confirmButton;
    private boolean answered;

    public DownloadConfirmDialog(Activity activity, String apkInfo, final DownloadConfirmCallBack callBack) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView info = new TextView(activity);
        info.setText(apkInfo);
        root.addView(info);
        confirmButton = new Button(activity);
        confirmButton.setText("立即下载");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered = true;
                dismiss();
                if (callBack != null) {
                    callBack.onConfirm();
                }
            }
        });
        root.addView(confirmButton);
        setContentView(root);
        setOnDismissListener(d -> {
            if (!answered && callBack != null) {
                answered = true;
                callBack.onCancel();
            }
        });
    }
}
