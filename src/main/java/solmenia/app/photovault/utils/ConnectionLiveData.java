package solmenia.app.photovault.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;

/**
 * Network state of the device; isConnected() reads it at the moment of the call and stores it as
 * the value.
 */
public class ConnectionLiveData extends LiveData<Boolean> {
    private final ConnectivityManager connectivityManager;

    public ConnectionLiveData(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean connected = activeNetwork != null && activeNetwork.isConnected();
        setValue(connected);
        return connected;
    }
}
