// Stand-in for Firebase's FirebaseApp (firebase-common), which no registry here serves. It only holds the
// application context that the stand-in FirebaseRemoteConfig reads its defaults file through; the
// Application hands it over at start with FirebaseApp.initializeApp(this).
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @NonNull
    public static synchronized FirebaseApp initializeApp(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    @NonNull
    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: call FirebaseApp.initializeApp(context) first");
        }
        return instance;
    }

    @NonNull
    public Context getApplicationContext() {
        return applicationContext;
    }
}
