/*
 * Runs a download-and-unpack job as an AsyncTask: onPreExecute shows the progress dialog on the UI
 * thread, doInBackground fetches the URL with OkHttp on a worker thread, and onPostExecute or
 * onCancelled dismisses the dialog afterwards. The archive is first written to disk in full and
 * then reopened for unpacking, so both steps share only the file name built from filename. Every
 * failure path is reported through the "cjy==" log tag and a null result; no progress values are
 * ever published.
 */
package com.tallania.photocollage.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a zip from the URL given to execute(), saves it in app-private storage as filename +
 * ".zip", then unpacks its files into the same storage while a progress dialog is shown. The
 * result is the zip file, or null when the download or the unpacking failed.
 */
public class LoadHolidayTemplate extends AsyncTask<String, Integer, File>{
    ProgressDialog dialog;
    Context context;
    String filename;

    public LoadHolidayTemplate(Context context, String filename){
        super();
        this.context = context;
        this.filename = filename;
        // In a freshly built object the field is always null, so a new dialog is always created
        // here; it is tied to the given context, which is also used for all file access.
        if(dialog == null) dialog = new ProgressDialog(context);
    }
    @Override
    protected File doInBackground(String... strings) {
        OkHttpClient client = new OkHttpClient();
        // Only the first argument is used as the URL; calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
        Request request = new Request.Builder().url(strings[0]).build();

        BufferedOutputStream bout = null;
        BufferedInputStream bin = null;

        ZipInputStream zin = null;
        BufferedOutputStream bzout = null;

        try {
            Response response = client.newCall(request).execute();
            // A non-2xx status closes the body and turns into an IOException, so it ends in the
            // same catch path and a null result as a network failure.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("Unexpected HTTP status " + response.code());
            }
            // MODE_PRIVATE truncates any existing file of this name, so a repeated download
            // replaces the previous archive rather than appending to it.
            bout = new BufferedOutputStream(context.openFileOutput(filename + ".zip", Context.MODE_PRIVATE));
            bin = new BufferedInputStream(response.body().byteStream());
            byte[] buf = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1. Flushing each chunk matters
            // because bout stays open until finally, yet the archive is reopened for reading below
            // before then.
            while ((length = bin.read(buf)) != -1) {
                bout.write(buf, 0, length);
                bout.flush();
            }
            // Unpack the downloaded archive; each entry is stored flat under its last path segment
            zin = new ZipInputStream(context.openFileInput(filename + ".zip"));
            ZipEntry entry;
            // getNextEntry positions zin at the start of each entry's data, so the inner read loop
            // returns -1 at the end of that entry, not at the end of the archive.
            while((entry = zin.getNextEntry()) != null){
                Log.d("cjy==", entry.getName() + "");
                if(entry.isDirectory()) continue;
                // Because only the last path segment is kept, entries such as a/bg.png and
                // b/bg.png both write bg.png, and the later one overwrites the earlier.
                bzout = new BufferedOutputStream(context.openFileOutput(Uri.parse(entry.getName()).getLastPathSegment(), Context.MODE_PRIVATE));
                byte[] zbuf = new byte[1024];
                int zlength;
                while ((zlength = zin.read(zbuf)) != -1) {
                    bzout.write(zbuf, 0, zlength);
                    bzout.flush();
                }
                bzout.close();
            }
            // The archive file is returned, not the unpacked files; finally still runs after this
            // return and closes the streams.
            return context.getFileStreamPath(filename + ".zip");
        } catch (IOException e) {
            Log.d("cjy==", "1" + e.getMessage() + e.getStackTrace());
            e.printStackTrace();
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    Log.d("cjy==", "2" + e.getMessage() + e.getStackTrace());
                    e.printStackTrace();
                }
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    Log.d("cjy==", "3" + e.getMessage());
                }
            }
            if(zin != null){
                try {
                    zin.close();
                } catch (IOException e) {
                    Log.d("cjy==", "4" + e.getMessage());
                }
            }
            if(bzout != null){
                try {
                    bzout.close();
                } catch (IOException e) {
                    Log.d("cjy==", "5" + e.getMessage());
                }
            }
        }

        // Reached only after an IOException was caught above.
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // The dialog is dismissed whether or not the file is null; the result is not passed on
        // from here and is available to callers only through get().
        dialog.dismiss();
        Log.d("cjy==", "执行完毕");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try{
            // show() can throw if the context cannot host a window; catching it lets the
            // background work still run without a dialog.
            dialog.show();
        } catch (Exception e){
            Log.d("cjy==", "6" + e.getMessage());
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancel(true);
        // onPostExecute is not called for a cancelled task, so the dialog must be dismissed here
        // as well.
        dialog.dismiss();
    }
}
