package ixsaza.cu.texturemine.help_class.mcpe;

import java.util.ArrayList;

// {
//    "format_version": 1,
//    "header": {
//        "name": "...",
//        "uuid": "7A61DDAC-60EC-4BE8-9625-8FF8E30D45CE",
//        "version": [0, 0, 1]
//    },
//    "modules": [...]
// }

/**
 * The part of a pack's manifest.json that the game's global pack list needs.
 */
public class ResourcePack {
    Header header;

    public Header getHeader() {
        return header;
    }

    public static class Header {
        String uuid;
        ArrayList<Integer> version;

        public String getUuid() {
            return uuid;
        }

        public ArrayList<Integer> getVersion() {
            return version;
        }
    }
}
