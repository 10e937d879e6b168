/*
 * Blocking progress dialog: back cannot cancel it, and each ShowDialog replaces the one that
 * CloseDialog will dismiss.
 */
package com.welnovo.cammeo.Dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogLoading
{
    private ProgressDialog dialog;

    public void ShowDialog(Activity activity)
    {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void CloseDialog()
    {
        if (dialog != null) dialog.dismiss();
    }
}
