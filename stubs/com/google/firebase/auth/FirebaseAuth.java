// Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: see README.
// No account is signed in until a run or a test calls signIn, as a sign-in screen would.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static Application owner;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        Application application = ActivityThread.currentApplication();
        // A new application starts signed out; real sign-ins persist.
        if (instance == null || owner != application) {
            instance = new FirebaseAuth();
            owner = application;
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in only: signs this account in for the run or test that calls it. */
    public void signIn(String uid, String email) {
        currentUser = new FirebaseUser(uid, email);
    }
}
