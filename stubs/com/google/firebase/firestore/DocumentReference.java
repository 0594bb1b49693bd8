// Stand-in for the Firestore SDK's DocumentReference, which is not served here: reads and writes
// one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return firestore.readDocument(path);
    }

    public Task<Void> set(Map<String, Object> data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        return firestore.write(path, data);
    }

    public Task<Void> delete() {
        return firestore.delete(path);
    }

    /**
     * Firestore throws on a null path or one naming a document; this stub joins any string
     * unchecked.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }
}
