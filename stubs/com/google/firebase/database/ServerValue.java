// Stand-in for the Firebase Realtime Database client (not served by any registry here): see README.
package com.google.firebase.database;

public class ServerValue {
    private ServerValue() {
    }

    /** A value that, when written, adds delta to the number stored at its place (none counts as 0). */
    public static Object increment(double delta) {
        return new Increment(delta);
    }

    static final class Increment {
        final double delta;

        Increment(double delta) {
            this.delta = delta;
        }
    }
}
