/*
 * Downloads a zip with the async HTTP client, shows a progress dialog while it arrives, and
 * unpacks it into a folder under PATH_RESOURCE named by the caller. Each downloadAddonZip_ call
 * creates a fresh inner FileDownload, so cancel acts only on the latest one. On success
 * unzipFunction writes the entries and reports the folder's manifest.json to the listener on the
 * UI thread; on an HTTP or I/O failure the dialog closes and the listener's failLoad is called,
 * which lets Downloader retry. The activity and listener are fixed in the constructor.
 */
package ixsaza.cu.texturemine.help_class;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import ixsaza.cu.texturemine.interfaces.ModLoadingListner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("WrongConstant")
public class DownloadMod {

    private AppCompatActivity context_;
    private ModLoadingListner modLoadingListner;
    /**
     * Replaced on every downloadAddonZip_ call and null before the first.
     */
    private FileDownload download;


    public ModLoadingListner getModLoadingListner() {
        return modLoadingListner;
    }

    public DownloadMod(AppCompatActivity context, ModLoadingListner modLoadingListner) {
        context_ = context;
        this.modLoadingListner = modLoadingListner;
    }

    /**
     * s is the URL and fName the target folder name; an empty URL starts nothing and brings no
     * callback, and an exception while setting up is only printed, so the listener is not told.
     */
    public void downloadAddonZip_(String s, String fName) {
        try {
            download = new FileDownload(context_);
            download.downloadAddonZip(s, fName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the running download and closes its dialog; the listener hears nothing more of it.
     */
    public void cancel() {
        if (download != null && download.request != null) {
            download.request.cancel(true);
            download.dismissDialog();
        }
    }

    /**
     * Reports back through runOnUiThread, so the listener and dialog are touched on the UI thread
     * whichever thread calls it. Entries overwrite files of the same name in the folder, and other
     * files already there stay.
     */
    private static void unzipFunction(final AppCompatActivity activity, byte[] content, final String fName, final ModLoadingListner listener, final ProgressDialog dialog) {
        final String outputPath = Constant.PATH_RESOURCE + fName;
        File outputDir = new File(outputPath);

        // If the folder cannot be made, opening an output stream below throws and the catch
        // reports failLoad.
        if (!outputDir.exists()) {//If folder not exists, create one
            outputDir.mkdirs();
        }

        // One 2048-byte buffer is reused for every entry.
        byte[] buffer = new byte[2048];
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(content);
            ZipInputStream zis = new ZipInputStream(bis);
            ZipEntry ze;
            // getNextEntry returns null after the last entry, so an archive with no entries goes
            // straight to the success report.
            while ((ze = zis.getNextEntry()) != null) {
                File newFile = new File(outputPath + File.separator + ze.getName());
                // skip entries that would be written outside the target folder
                if (!newFile.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                    // An entry named ../x resolves to PATH_RESOURCE/x, outside the pack folder, so
                    // it is closed unread; the trailing separator also stops a sibling folder such
                    // as packA2 from passing as packA.
                    zis.closeEntry();
                    continue;
                }
                if (ze.isDirectory()) {
                    File outDir = new File(newFile.getAbsolutePath());
                    if (!outDir.exists()) {
                        boolean r = outDir.mkdirs();
                        // A failed mkdirs is only printed; files later written into that folder
                        // then throw and reach the failure path.
                        if (!r)
                            System.out.println("Problem creating Folder");
                    }
                } else {
                    // Archives need not list a folder before its files, so the parent is made here.
                    newFile.getParentFile().mkdirs();
                    FileOutputStream output = new FileOutputStream(newFile);
                    int count;
                    try {
                        // read returns up to 2048 bytes of the current entry and -1 at its end;
                        // the finally closes the file even if a write throws, and that exception
                        // then goes to the outer catch.
                        while ((count = zis.read(buffer)) > 0) {
                            output.write(buffer, 0, count);
                        }
                    } finally {
                        output.close();
                    }
                }

                zis.closeEntry();
            }
            zis.closeEntry();
            zis.close();
            bis.close();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The File points at manifest.json in the pack folder whether or not the
                    // archive contained one; the listener hears first, then the dialog closes.
                    listener.setLoadSuccess(new File(outputPath + "/manifest.json"));
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        // dismiss can throw IllegalArgumentException once the dialog's window is
                        // gone, so the error is printed instead of crashing.
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the dialog is closed and the listener's failLoad retries.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.failLoad();
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Holds one request and its progress dialog; context is the activity passed in by the outer
     * class.
     */
    private class FileDownload {

        private ProgressDialog dialog_;
        private RequestHandle request;
        private String url_;
        private String fName;
        private Context context;

        private FileDownload(Context context) {
            this.context = context;
        }

        private void createDialog(Context ctx) {

            // The dialog cannot be cancelled by the user, so DownloadMod.cancel is the only way to
            // stop a download; the percentage from onProgress fits its default 0 to 100 range.
            dialog_ = new ProgressDialog(ctx);
            dialog_.setMessage("Loading...");
            dialog_.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog_.setCancelable(false);
            dialog_.show();
        }

        private void setProgressDialog(int progressValue) {
            dialog_.setProgress(progressValue);
        }

        private void dismissDialog() {
            try {
                if (dialog_ != null && dialog_.isShowing()) {
                    dialog_.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        private ProgressDialog getDialog() {
            return dialog_;
        }


        private void downloadAddonZip(String url, final String fName) throws Exception {
            // For an empty URL no request is made and request stays null, so cancel does nothing.
            if (!url.contentEquals("")) {

                final AsyncHttpClient client = new AsyncHttpClient();
                request = client.get(url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // The dialog exists only once the request has started.
                        createDialog(context);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                        // The multiply happens in long before the int cast, so large sizes do not
                        // overflow: 3145728 of 12582912 bytes gives 314572800 / 12582912 = 25.
                        int progress = (int) (bytesWritten * 100 / totalSize);
                        setProgressDialog(progress);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The dialog stays up while unpacking runs and is closed by unzipFunction
                        // afterwards.
                        unzipFunction(context_, responseBody, fName, getModLoadingListner(), getDialog());
                    }

                    @Override
                    public void onRetry(int retryNo) {
                    }

                    // Closes the dialog, shows a toast and tells the listener, whose failLoad
                    // retries.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                        try {

                            if (getDialog() != null && getDialog().isShowing()) {
                                getDialog().dismiss();
                            }
                            // With Downloader's retries this toast can appear once for each of up
                            // to three failed attempts.
                            Toast.makeText(context, "Download Error! Please try later...", Toast.LENGTH_LONG).show();
                            getModLoadingListner().failLoad();
                        } catch (IllegalArgumentException e) {
                            System.out.println("URL = IllegalArgumentException1 " + e);
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

        private String getfName() {
            return fName;
        }

        private void setfName(String fName) {
            this.fName = fName;
        }
    }
}
