// Stand-in for Firebase Performance's FirebasePerfUrlConnection: a plain stand-in for an SDK, it hands the connection back unwatched.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
