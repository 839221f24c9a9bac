package com.valtabex.reader.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.valtabex.reader.base.R;

/**
 * Asks the user to sign in before going on: a cancel button and a sign-in button that runs the
 * confirm listener.
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setTitle(context.getString(R.string.common_confirm_title));
        setMessage(context.getString(R.string.common_confirm_message));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.common_string_cancel),
                (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.common_confirm_sign_in),
                (DialogInterface.OnClickListener) null);
    }

    public ConfirmDialog setOnConfirmListener(DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(R.string.common_confirm_sign_in), listener);
        return this;
    }
}
