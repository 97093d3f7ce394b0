/*
 * Reads and writes resource pack JSON with Gson: a byte array becomes a Data object, a manifest
 * file becomes a ResourcePack, and a global list file becomes a list of ResourcePackGlobal that
 * can be written back. The Type objects are built once in static fields and reused by every call.
 * Failures print a stack trace and are not rethrown. Callers get null, an empty list or false
 * instead.
 */
package ixsaza.cu.texturemine.help_class.mcpe;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import ixsaza.cu.texturemine.data.Data;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddonInstaller {
    /**
     * Subclassing TypeToken keeps generic arguments such as List<ResourcePackGlobal> after
     * erasure, so Gson can build the right element type.
     */
    private static final Type DATA_TYPE = new DataTypeToken().getType();
    private static final Type RESOURCE_GLOBAL_TYPE = new ResourcePackGlobalListTypeToken().getType();
    private static final Type RESOURCE_TYPE = new ResourcePackTypeToken().getType();

    /**
     * Decodes the bytes with the platform default charset. Only IOException is caught here, so
     * Gson parse errors still reach the caller.
     */
    public static Data parseJson(byte[] json) {
        try {
            Gson gson = new Gson();
            Reader reader = new InputStreamReader(new ByteArrayInputStream(json));
            JsonReader jsonReader = new JsonReader(reader);
            Data data = gson.fromJson(jsonReader, DATA_TYPE);
            reader.close();
            jsonReader.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Never returns null: a missing file, an empty file or bad JSON all give an empty list, so the
     * caller can add entries and save.
     */
    public static List<ResourcePackGlobal> parseGlobalManifestFile(File file){
        List<ResourcePackGlobal> manifest = null;
        Gson gson = new Gson();

        try{
            JsonReader reader = new JsonReader(new FileReader(file));
            try{
                manifest = gson.fromJson(reader, RESOURCE_GLOBAL_TYPE);
                // an empty file parses to null
                if (manifest == null)
                    manifest = new ArrayList<>();
            }catch(Throwable e){
                // Malformed content is replaced by an empty list. Saving that list with
                // writerDataToGlobalFile would then overwrite the old content.
                manifest = new ArrayList<>();
                e.printStackTrace();
            }finally{
                reader.close();
            }
        }catch(Throwable e){
            e.printStackTrace();
            manifest = new ArrayList<>();
        }
        return manifest;
    }


    /**
     * Unlike the global parser, returns null when the file is missing, unreadable, empty or not
     * valid JSON.
     */
    public static ResourcePack parseManifestFile(File file){
        ResourcePack manifest = null;
        Gson gson = new Gson();

        try{
            JsonReader reader = new JsonReader(new FileReader(file));
            try{
                manifest = gson.fromJson(reader, RESOURCE_TYPE);
            }catch(Throwable e){
                e.printStackTrace();
            }finally{
                reader.close();
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        return manifest;
    }

    /**
     * Serializes the whole list and replaces the file's content, because FileOutputStream without
     * append truncates the file. Returns true only if writing and closing succeed.
     */
    public static boolean writerDataToGlobalFile(File manifestFile, List<ResourcePackGlobal> manifestFileData){

        Gson gson = new Gson();
        String cacheManifestJson = gson.toJson(manifestFileData);
        try {
            FileOutputStream outputStream = new FileOutputStream(manifestFile);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            try {
                outputStreamWriter.append(cacheManifestJson);
                // Closing the writer flushes its buffered text. If only the stream were closed,
                // that text could be lost.
                outputStreamWriter.close();
            } finally {
                outputStream.close();
            }
            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Each of the three token classes exists only to capture its type argument for Gson.
     */
    static class DataTypeToken extends TypeToken<Data>{}

    static class ResourcePackGlobalListTypeToken extends TypeToken<List<ResourcePackGlobal>>{}

    static class ResourcePackTypeToken extends TypeToken<ResourcePack>{}
}
