/*
 * Shows a simple alert with a title, a message and one button whose click only dismisses the
 * dialog.
 */
package com.zenrirex.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    public static void showAlert(Context context, String title, String message, String button) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }
}
