/*
 * Static holder that lets one screen leave media for another to read: raw image bytes, file paths,
 * content Uris, one video file and one Uri. Nothing is copied, and the getters return the live
 * lists. dispose empties all three lists and nulls both single values.
 */
package solmenia.app.photovault.utils;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResultHolder {
    /**
     * Final, so it is only ever cleared in place, while the path and Uri lists below can be
     * replaced wholesale by their setters.
     */
    public static final ArrayList<byte[]> imageList = new ArrayList<>();
    public static ArrayList<String> pathList = new ArrayList<>();
    public static List<Uri> uriList = new ArrayList<>();
    public static File video;
    public static Uri uri;

    public static void removeAllImage() {
        imageList.clear();
    }

    public static void addImage(byte[] image) {
        imageList.add(image);
    }

    public static ArrayList<byte[]> getImageList() {
        return imageList;
    }

    public static void setVideo(File video) {
        ResultHolder.video = video;
    }

    public static File getVideo() {
        return video;
    }

    public static void setUri(Uri uri) {
        ResultHolder.uri = uri;
    }

    public static Uri getUri() {
        return uri;
    }

    public static void removeAllPath() {
        pathList.clear();
    }

    public static void removeAllUri() {
        uriList.clear();
    }

    public static ArrayList<String> getPathList() {
        return pathList;
    }

    public static List<Uri> getUriList() {
        return uriList;
    }

    public static void setPathList(ArrayList<String> pathList) {
        // Keeps the caller's list itself, so a later removeAllPath or dispose also empties that
        // caller's list; setUriList behaves the same way.
        ResultHolder.pathList = pathList;
    }

    public static void setUriList(List<Uri> uriList) {
        ResultHolder.uriList = uriList;
    }

    public static int totalImage() {
        return imageList.size();
    }

    public static int totalPath() {
        return pathList.size();
    }

    public static int totalUri() {
        return uriList.size();
    }

    public static void dispose() {
        removeAllImage();
        removeAllPath();
        removeAllUri();
        setVideo(null);
        setUri(null);
    }
}
