// Stand-in for the Firebase Realtime Database (not served here): one in-memory tree of values.
package com.google.firebase.database;

import java.util.concurrent.ConcurrentHashMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}
