/*
 * Serializable holder for a configuration payload: an upper and a lower version number, an own-ad
 * flag with its frequency, an ad title, message and two URLs, and the list of URLS entries. Every
 * field has a plain getter and setter, and none of them checks its value.
 */
package ixsaza.cu.texturemine.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable {
int max_v,min_v, often;
boolean my_ad;
String ad_title,ad_message,ad_url_p,ad_url;
/**
 * Serializing this object also serializes each URLS element, so URLS must be Serializable for that
 * to succeed.
 */
ArrayList<URLS> urls;

    /**
     * my_ad comes third and often fourth here, unlike the field declarations, so callers pass the
     * boolean before the frequency.
     */
    public Data(int max_v, int min_v, boolean my_ad, int often, String ad_title, String ad_message, String ad_url_p, String ad_url, ArrayList<URLS> urls) {
        this.max_v = max_v;
        this.min_v = min_v;
        this.my_ad = my_ad;
        this.often = often;
        this.ad_title = ad_title;
        this.ad_message = ad_message;
        this.ad_url_p = ad_url_p;
        this.ad_url = ad_url;
        this.urls = urls;
    }

    public int getMax_v() {
        return max_v;
    }

    public void setMax_v(int max_v) {
        this.max_v = max_v;
    }

    public int getOften() {
        return often;
    }

    public void setOften(int often) {
        this.often = often;
    }

    public int getMin_v() {
        return min_v;
    }

    public void setMin_v(int min_v) {
        this.min_v = min_v;
    }

    public boolean isMy_ad() {
        return my_ad;
    }

    public void setMy_ad(boolean my_ad) {
        this.my_ad = my_ad;
    }

    public String getAd_title() {
        return ad_title;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public String getAd_message() {
        return ad_message;
    }

    public void setAd_message(String ad_message) {
        this.ad_message = ad_message;
    }

    public String getAd_url_p() {
        return ad_url_p;
    }

    public void setAd_url_p(String ad_url_p) {
        this.ad_url_p = ad_url_p;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public ArrayList<URLS> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<URLS> urls) {
        this.urls = urls;
    }
}
