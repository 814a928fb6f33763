/*
 * Stores app flags and settings in a private SharedPreferences file named share_prefs, reached
 * through one lazily built shared instance. The generic get and put pick the typed
 * SharedPreferences call from the requested class or from the runtime type of the value. The named
 * getters and setters wrap them with fixed keys. Writes go through apply, so later reads see them
 * at once while the disk write happens afterwards.
 */
package solmenia.app.photovault.helper;

import android.content.Context;
import android.content.SharedPreferences;

import solmenia.app.photovault.application.PhotoVaultApplication;

import java.util.Date;

public class PreferencesHelper {
    public static PreferencesHelper mInstance;
    public SharedPreferences mSharedPreferences;
    public final String OPENED_APP = "opened_app";
    public final String PASSCODE_KEY = "pass_code";
    public final String CREATED_DEFAULT_ALBUM_KEY = "created_default_album";
    public final String CREATED_DOWNLOAD_ALBUM_KEY = "created_download_album";
    public final String DATE_INSTALL_APP = "date_install_app";
    public final String COUNT_USE_PHOTO = "count_use_photo";

    public PreferencesHelper() {
        // Needs PhotoVaultApplication.getInstance() to return the running application, so the
        // helper cannot be built before it exists.
        mSharedPreferences = PhotoVaultApplication.getInstance().getSharedPreferences("share_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(){
        if (mInstance == null) {
            mInstance = new PreferencesHelper();
        }
        return mInstance;
    }

    /**
     * Compares classType by identity with the boxed wrapper classes. A missing key yields the
     * default shown (empty string, false, 0). Any other class, including primitive literals such
     * as int.class, yields null.
     */
    public <T> T get(String key,Class<T> classType){
        if (classType==String.class){
            return (T) mSharedPreferences.getString(key,"");
        }else if (classType==Boolean.class){
            return (T)(Boolean)mSharedPreferences.getBoolean(key,false);
        }else if (classType==Float.class){
            return (T)(Float)mSharedPreferences.getFloat(key,0);
        }else if (classType==Integer.class){
            return (T)(Integer)mSharedPreferences.getInt(key,0);
        }else if (classType==Long.class){
            return (T)(Long)mSharedPreferences.getLong(key,0);
        }
        return null;
    }

    /**
     * Picks the editor call from the runtime type of data. A value of any other type, or null,
     * writes nothing, though apply still runs on the empty edit.
     */
    public <T> void put(String key,T data){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (data instanceof String){
            editor.putString(key,(String) data);
        }else if (data instanceof Boolean){
            editor.putBoolean(key,(Boolean) data);
        }else if (data instanceof Float){
            editor.putFloat(key,(Float) data);
        }else if (data instanceof Integer){
            editor.putInt(key,(Integer) data);
        }else if (data instanceof Long){
            editor.putLong(key,(Long) data);
        }
        editor.apply();
    }

    public void setOpenedApp(){
        put(OPENED_APP, true);
    }

    public boolean isOpenedApp(){
        Boolean result = get(OPENED_APP, Boolean.class);
        return result != null ? result : false;
    }

    /**
     * Returns an empty string, not null, when no passcode has been stored.
     */
    public String getPasscode(){
        String passcode = get(PASSCODE_KEY, String.class);
        return passcode;
    }

    public void setPasscode(String code){
        put(PASSCODE_KEY, code);
    }

    public boolean isCreatedDefaultAlbum(){
        Boolean result = get(CREATED_DEFAULT_ALBUM_KEY, Boolean.class);
        return result != null ? result : false;
    }

    public void setCreatedDefaultAlbum(){
        put(CREATED_DEFAULT_ALBUM_KEY, true);
    }

    public boolean isCreatedDownloadAlbum(){
        Boolean result = get(CREATED_DOWNLOAD_ALBUM_KEY, Boolean.class);
        return result != null ? result : false;
    }

    public void setCreatedDownloadAlbum(){
        put(CREATED_DOWNLOAD_ALBUM_KEY, true);
    }

    /**
     * Stores the current time as epoch milliseconds in a Long; wrapping it in a Date changes
     * nothing, since getTime returns the same value.
     */
    public void setDateInstallApp(){
        long today = new Date(System.currentTimeMillis()).getTime();
        put(DATE_INSTALL_APP, today);
    }

    /**
     * Reads the value with getInt, so it must have been written as an int through
     * setCountUsePhoto; it is 0 when never set.
     */
    public int getCountUsePhoto(){
        Integer result = get(COUNT_USE_PHOTO, Integer.class);
        return result != null ? result : 0;
    }

    public void setCountUsePhoto(int count){
        put(COUNT_USE_PHOTO, count);
    }
}
