/*
 * Fixed external-storage paths; PATH_RESOURCE ends in a slash so DownloadMod can append a pack
 * folder name directly.
 */
package ixsaza.cu.texturemine.help_class;

import android.os.Environment;

public class Constant {
    public static final String PATH_RESOURCE = Environment.getExternalStorageDirectory() + "/games/com.mojang/resource_packs/";
    public static final String PATH_GLOBAL_RESOURCE_PACK = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe/global_resource_packs.json";
}
