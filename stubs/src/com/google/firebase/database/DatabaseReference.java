// Stand-in for the Firebase Realtime Database (not served here): a path in the in-memory tree,
// whose value can be written and read back.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    public void setValue(Object value) {
        database.values.put(path, value);
    }

    public Object getValue() {
        return database.values.get(path);
    }
}
