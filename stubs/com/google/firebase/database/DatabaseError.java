// Stand-in for the Firebase Realtime Database client (not served by any registry here): see README.
// The in-memory tree never cancels a listener, so no error is ever built.
package com.google.firebase.database;

public class DatabaseError {
}
