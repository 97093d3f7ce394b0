/*
 * Starts a pack download through DownloadMod and acts as its listener, passing success on to its
 * own listener. A failure first retries the main URL, then tries the backup URL zip_b, and after a
 * third failure only shows a toast. The retry count is never reset, so one Downloader serves one
 * download.
 */
package ixsaza.cu.texturemine.help_class;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import ixsaza.cu.texturemine.interfaces.ModLoadingListner;

import java.io.File;

public class Downloader implements ModLoadingListner {
    AppCompatActivity context;
    DownloadMod downloadMod;
    ModLoadingListner modLoadingListner;
    String zip, name,zip_b;
    private int retry = 0;
    private boolean loadingResult;

    public Downloader(AppCompatActivity context, ModLoadingListner modLoadingListner) {
        this.context = context;
        this.modLoadingListner = modLoadingListner;
    }

    /**
     * Each call builds a new DownloadMod and starts at once, while the retry count carries over.
     */
    public void setData(String name, String zip, String zip_b) {
        this.zip = zip;
        this.zip_b = zip_b;
        this.name = name;
        downloadMod = new DownloadMod(context, this);
        downloadMod.downloadAddonZip_(zip, name);
    }

    @Override
    public void failLoad() {
        retry++;
        if (retry == 1) {
            downloadMod.downloadAddonZip_(zip, name);
        } else if (retry == 2) {
            downloadMod.downloadAddonZip_(zip_b, name);
        } else
            Toast.makeText(context, "Failed to download file: " + name, Toast.LENGTH_LONG).show();
    }

    /**
     * Ends a download still running.
     */
    public void cancel() {
        if (downloadMod != null)
            downloadMod.cancel();
    }

    @Override
    public boolean loadSuccess() {
        return loadingResult;
    }

    @Override
    public void setLoadSuccess(File file) {
        loadingResult = true;
        modLoadingListner.setLoadSuccess(file);
    }


}
