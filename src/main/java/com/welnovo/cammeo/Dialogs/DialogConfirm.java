/*
 * Yes/no question dialog whose buttons run the given callbacks; AlertDialog dismisses itself after
 * either button, so the callbacks need not close it.
 */
package com.welnovo.cammeo.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogConfirm
{
    //onNo may be null
    public void ShowDialog(Activity activity, String title, String message, final Runnable onYes, final Runnable onNo)
    {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onYes is run without a null check, so it must be given.
                        onYes.run();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNo != null) onNo.run();
                    }
                }).show();
    }
}
