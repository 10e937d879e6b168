/*
 * Shows a one-field text dialog and keeps the field and the dialog, so the OK callback can read
 * the text, hide the keyboard and close the dialog, for example after checking the input. getText,
 * closeKeyboard and CloseDialog need ShowDialog to have run first.
 */
package com.welnovo.cammeo.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

//one input field; OK runs onOk and leaves closing to it
public class DialogInputBox
{
    private AlertDialog dialog;
    private EditText input;
    private int inputType = InputType.TYPE_CLASS_TEXT;

    public void setInputType(int newInputType)
    {
        // The text class is always kept, so a flag such as TYPE_TEXT_FLAG_CAP_WORDS is added to
        // it; each call replaces the earlier flags.
        inputType = InputType.TYPE_CLASS_TEXT | newInputType;
    }

    public void ShowDialog(Activity activity, String title, String message, final Runnable onOk, boolean cancelable)
    {
        // A new EditText on each show, so earlier text does not carry over.
        input = new EditText(activity);
        input.setInputType(inputType);
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(input)
                .setPositiveButton(android.R.string.ok, null).setCancelable(cancelable).show();
        //set after show, so that the dialog does not close itself
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk.run();
            }
        });
    }

    public String getText()
    {
        return input.getText().toString();
    }

    public void closeKeyboard()
    {
        ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    public void CloseDialog()
    {
        dialog.dismiss();
    }
}
