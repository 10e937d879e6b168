package com.welnovo.cammeo.AppClasses;

import android.app.Activity;

//runs background on a worker thread, then onDone on the UI thread
public class BackgroundWorker
{
    public BackgroundWorker(final Runnable background, final Runnable onDone, final Activity activity)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                background.run();
                activity.runOnUiThread(onDone);
            }
        }, "BackgroundWorker").start();
    }
}
