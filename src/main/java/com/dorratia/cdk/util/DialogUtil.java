package com.dorratia.cdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorratia.cdk.ResourcesUtils;

/**
 * 加载过程的Dialog
 */
public class DialogUtil {

    /**
     * Shared by both showProgress overloads; the one-argument overload resets it to the default
     * text each call.
     */
    private static String text;
    /**
     * Stays alive between calls and is rebuilt only after dismissProgress or the back key clears
     * it, so a later call with another Context reuses the first Context's dialog until then.
     */
    private static Dialog sDialog;
    private static View dialogView;

    public static void showProgress(Context context) {
        text = "加载中...";
        if (sDialog == null) {
            init(context);
        }
        setText(context);
        sDialog.show();
    }

    public static void showProgress(Context context, String text) {
        // A null or empty text leaves the label showing whatever it showed last, because setText
        // skips empty values.
        DialogUtil.text = text;
        if (sDialog == null) {
            init(context);
        }
        setText(context);
        sDialog.show();
    }

    public static void dismissProgress() {
        if ((sDialog != null)) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            // Clearing the reference makes the next showProgress inflate a new dialog with its own
            // Context. Cancelling with the back key clears it too.
            sDialog = null;
        }
    }

    private static void init(Context context) {
        sDialog = new Dialog(context);
        Window window = sDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialogView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context,"dialog_loading"), null);

        sDialog.setContentView(dialogView); // 设置内容
        // The back key closes the dialog, but touches outside it do not.
        sDialog.setCancelable(true);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (sDialog == dialog) {
                    sDialog = null;
                }
            }
        });
    }

    private static void setText(Context context) {
        // dialogView is always set here because init runs whenever sDialog was null.
        TextView textView = dialogView.findViewById(ResourcesUtils.getId(context,"tv_text"));
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

}
