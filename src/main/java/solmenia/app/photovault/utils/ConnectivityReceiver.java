package solmenia.app.photovault.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import solmenia.app.photovault.application.PhotoVaultApplication;

public class ConnectivityReceiver {
    public ConnectivityReceiver() {
    }

    /**
     * Reads the active network through the application's context, so it needs no argument.
     */
    public static boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) PhotoVaultApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
