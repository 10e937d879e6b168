/*
 * Shows an Android toast as soon as it is constructed; longDuration picks LENGTH_LONG, otherwise
 * LENGTH_SHORT.
 */
package com.welnovo.cammeo.AppClasses;

import android.content.Context;

public class Toast
{
    public Toast(Context context, int stringId, boolean longDuration)
    {
        android.widget.Toast.makeText(context, stringId, longDuration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT).show();
    }
}
