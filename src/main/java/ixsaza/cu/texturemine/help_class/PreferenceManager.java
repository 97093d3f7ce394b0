/*
 * Static helpers over two private SharedPreferences files: "FavoriteAddon" holds per-path addon
 * favorite flags, and "FavoriteMod" holds mod favorite flags plus counters and saved ad fields.
 * Each call opens the preferences again instead of caching them. Every setter uses apply(), which
 * updates the in-memory values at once and writes to disk in the background. Each getter returns a
 * fixed default when its key was never written.
 */
package ixsaza.cu.texturemine.help_class;

import android.content.Context;

public class PreferenceManager {
    /**
     * The path is the key, so addon and mod favorites live in separate files and the same path can
     * be marked in one but not the other.
     */
    public static void putFavoriteAddonBoolean(Context context, String path, Boolean data){

        context.getSharedPreferences("FavoriteAddon", Context.MODE_PRIVATE).edit().putBoolean(path, data).apply();
    }
    /**
     * Returns false for any path never stored.
     */
    public static Boolean getFavoriteAddonBoolean(Context context, String path){

        return context.getSharedPreferences("FavoriteAddon", Context.MODE_PRIVATE).getBoolean(path, false);
    }

    public static void putFavoriteModBoolean(Context context, String path, Boolean data){

        context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).edit().putBoolean(path, data).apply();
    }
    public static Boolean getFavoriteModBoolean(Context context, String path){

        return context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getBoolean(path, false);
    }
    /**
     * Stored under the key "exit" in the same file as the mod favorite flags.
     */
    public static void putExitCount(Context context, int data){

        context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).edit().putInt("exit", data).apply();
    }
    public static  int getExitCount(Context context){

        // Defaults to 1, not 0, when nothing has been written yet.
        return context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getInt("exit", 1);
    }


    public static void setHowOftenVideoShow(Context context, int data){

        context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).edit().putInt("HowOftenVideoShow", data).apply();
    }
    public static  int getHowOftenVideoShow(Context context){

        // Defaults to 0 when unset.
        return context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getInt("HowOftenVideoShow", 0);
    }


    public static void setNativeAdStep(Context context, int data){

        context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).edit().putInt("NativeAdStep", data).apply();
    }
    public static  int getNativeAdStep(Context context){

        // Defaults to 35 when unset.
        return context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getInt("NativeAdStep", 35);
    }


    public static void putUpdateCount(Context context, int data){

        context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).edit().putInt("update", data).apply();
    }
    public static  int getUpdateCount(Context context){

        // Defaults to 0 when unset.
        return context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getInt("update", 0);
    }



    /**
     * All five values go through one editor, so a single apply() stores them together.
     */
    public static void setMyAdData(Context context, String myAdTitle, String myAdMessage, String myAdUrl_p, String myAdUrl, boolean showMyAd){

        context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE)
                .edit()
                .putString("title", myAdTitle)
                .putString("ad_message", myAdMessage)
                .putString("adUrl_p", myAdUrl_p)
                .putString("adUrl", myAdUrl)
                .putBoolean("showMyAd", showMyAd)
                .apply();
    }

    /**
     * Builds a new Ad on each call; before setMyAdData has run, the strings come back empty and
     * canShowMyAd is false.
     */
    public static Ad getMyAdData(Context context){
        Ad ad = new Ad();
        ad.setMyAdTitle(context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getString("title", ""));
        ad.setMyAdMessage(context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getString("ad_message", ""));
        ad.setMyAdUrl_p(context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getString("adUrl_p", ""));
        ad.setMyAdUrl(context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getString("adUrl", ""));
        ad.setCanShowMyAd(context.getSharedPreferences("FavoriteMod", Context.MODE_PRIVATE).getBoolean("showMyAd", false));

        return ad;
    }




}
