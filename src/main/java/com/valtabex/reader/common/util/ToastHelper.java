package com.valtabex.reader.common.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.valtabex.reader.base.CommonUtil;

/**
 * Short toasts on the application context.
 */
public class ToastHelper {

    /**
     * A null or empty message shows nothing.
     */
    public static void show(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(CommonUtil.context, message, Toast.LENGTH_SHORT).show();
    }
}
