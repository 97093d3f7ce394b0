/*
 * Listener for a load result: failure, success with a File, and a success query.
 */
package ixsaza.cu.texturemine.interfaces;

import java.io.File;

public interface ModLoadingListner {

    void failLoad();

    void setLoadSuccess(File file);
    boolean loadSuccess();
}
