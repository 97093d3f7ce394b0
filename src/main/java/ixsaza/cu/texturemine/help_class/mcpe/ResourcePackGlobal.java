/*
 * Data holder for one entry of a global resource pack list, shaped like the sample JSON above.
 * Gson fills pack_id and version by field name.
 */
package ixsaza.cu.texturemine.help_class.mcpe;

import java.util.ArrayList;

// [
//    {
//        "pack_id":"81E88E60-47CD-496B-85C3-9C9C5D77DEFC",
//        "version":[20160525]
//    },
//    {
//        "pack_id": "7A61DDAC-60EC-4BE8-9625-8FF8E30D45CE",
//            "version": [0,0,1]
//    }
//]

public class ResourcePackGlobal {
    String pack_id;
    /**
     * Holds however many integers the JSON gives: one in the first sample entry, three in the
     * second.
     */
    ArrayList<Integer> version;

    public ResourcePackGlobal(String pack_id, ArrayList<Integer> version) {
        this.pack_id = pack_id;
        this.version = version;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    public ArrayList<Integer> getVersion() {
        return version;
    }

    public void setVersion(ArrayList<Integer> version) {
        this.version = version;
    }

}
