/*
 * Shows simple message dialogs for one Context. show() opens a dialog without buttons and closes
 * it after a delay using a one-thread scheduler, while showDlgOnly() opens a dialog that the user
 * closes with an OK button. Both methods overwrite the shared dialog field, and the pending
 * dismiss task reads that field only when it runs, so it closes whichever dialog was stored last.
 */
package com.tallania.photocollage.tools;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DialogTools {
    private ScheduledExecutorService executor;
    private AlertDialog dialog;
    private Context ctx;

    public DialogTools(Context ctx) {
        // The single worker thread is allowed to end after one idle second, so an instance holds
        // no thread between uses.
        ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.setKeepAliveTime(1, TimeUnit.SECONDS);
        scheduler.allowCoreThreadTimeOut(true);
        executor = scheduler;
        this.ctx = ctx;
    }

    public void show(long aliveAfter, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        dialog = builder.create();

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // This runs on the scheduler's thread, not the thread that called show().
                dialog.dismiss();
            }
        };

        // The delay is in milliseconds and is scheduled before the dialog is shown.
        executor.schedule(task, aliveAfter, TimeUnit.MILLISECONDS);

        dialog.show();
    }


    public void showDlgOnly(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
