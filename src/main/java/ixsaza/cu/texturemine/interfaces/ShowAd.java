/*
 * Contract for showing an ad, hiding a Fragment, giving query text and accepting a Filterable.
 */
package ixsaza.cu.texturemine.interfaces;

import android.support.v4.app.Fragment;

public interface ShowAd {
    void showAd();
    void setHiden(Fragment fragment);
    String getQueryText();
    void setFilterable(Filterable filterable);
}
