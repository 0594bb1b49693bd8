// Stand-in for the Firestore SDK's QueryDocumentSnapshot, which is not served here: a document
// snapshot that came out of a collection query.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
