// Stand-in for the Firestore SDK's CollectionReference, which is not served here: a path into the
// in-memory store whose documents can be read as a query.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, null, null);
    }

    /**
     * Firestore rejects null or odd-segment document paths; this stub checks nothing.
     */
    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, collectionPath + "/" + documentPath);
    }
}
