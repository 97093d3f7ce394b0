/*
 * Callback contract for card clicks, query text changes, list save and delete, data refresh and
 * favorite changes for URLS.
 */
package ixsaza.cu.texturemine.interfaces;

import ixsaza.cu.texturemine.data.URLS;

public interface Filterable {

    void cardClick(int id);
    void textChange(String text);
    void saveList();
    void deleteList();
    void upDateData();
    void changeFavorite(final URLS urls);

}
