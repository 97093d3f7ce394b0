package ixsaza.cu.texturemine.data;

import java.io.Serializable;

/**
 * One pack of the catalogue; the field names are the keys of each entry of data.json's "urls".
 */
public class URLS implements Serializable {
    String title, img, version, tag, author, descr, texture, texture_backup;

    public URLS() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public String getVersion() {
        return version;
    }

    public String getTag() {
        return tag;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescr() {
        return descr;
    }

    public String getTexture() {
        return texture;
    }

    public String getTexture_backup() {
        return texture_backup;
    }
}
