/*
 * Helpers around an external app named by a fixed package: run launches its main activity by
 * explicit class name, getMCPEVersion reads its installed version name, and deleteRecursive
 * removes a file or a whole folder tree. When the app is missing, both launching and the version
 * lookup show the download_mcpe toast.
 */
package ixsaza.cu.texturemine.help_class;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import ixsaza.cu.texturemine.R;

import java.io.File;

public class LauncherStart {
    Context context;

    public LauncherStart(Context context) {
        this.context = context;
    }

    public void run() {
        startMCPE();
    }


    /**
     * Depth first, children before the folder, since a non-empty directory cannot be deleted; a
     * null listFiles result is skipped and failed deletes are not reported.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrDirectory.delete();
    }



    private void startMCPE() {

        try {
            // The explicit class name targets one activity; if the app is not installed,
            // startActivity throws and the toast is shown instead.
            Intent intent = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT);
            intent.setClassName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.download_mcpe, Toast.LENGTH_LONG).show();
        }
    }


    private static boolean isInstalledMCPE(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.mojang.minecraftpe", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, R.string.download_mcpe, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Returns the version name, or "" when the app is missing; the inner catch covers the app
     * being removed between the two lookups.
     */
    public static String getMCPEVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        if (isInstalledMCPE(context)) {
            try {
                PackageInfo pi = pm.getPackageInfo("com.mojang.minecraftpe", 0);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else
            return "";
        return "";
    }
}
