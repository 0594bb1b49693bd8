// Stand-in for the Firestore SDK, which is not served here and whose server can't be had:
// a small in-memory document store keyed by document path (e.g. "stories/1").
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    static final String OFFLINE_MESSAGE = "Failed to get document because the client is offline.";

    private static FirebaseFirestore instance;

    // document path -> stored fields
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private boolean networkEnabled = true;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public Task<Void> disableNetwork() {
        synchronized (this) {
            networkEnabled = false;
        }
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        synchronized (this) {
            networkEnabled = true;
        }
        return Tasks.forResult(null);
    }

    // ---- store access used by the references ----

    synchronized Task<Void> write(String path, Map<String, Object> data) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // Only top-level values are converted; nested maps and lists keep Integer or Float,
            // which Firestore returns as Long or Double.
            copy.put(e.getKey(), normalize(e.getValue()));
        }
        documents.put(path, copy);
        return Tasks.forResult(null);
    }

    synchronized Task<Void> delete(String path) {
        documents.remove(path);
        return Tasks.forResult(null);
    }

    synchronized Task<DocumentSnapshot> readDocument(String path) {
        // Fails whenever the network is off; Firestore would serve a cached copy, and fails only
        // when no cached copy exists.
        if (!networkEnabled) {
            return Tasks.forException(new Exception(OFFLINE_MESSAGE));
        }
        return Tasks.forResult(new DocumentSnapshot(idOf(path), documents.get(path)));
    }

    // Documents directly inside the collection (not in its sub-collections), in insertion order.
    synchronized Task<List<QueryDocumentSnapshot>> readCollection(String collectionPath) {
        if (!networkEnabled) {
            return Tasks.forException(new Exception(OFFLINE_MESSAGE));
        }
        String prefix = collectionPath + "/";
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        // Keeps insertion order, while Firestore returns an unordered query sorted by document ID.
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String path = e.getKey();
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                result.add(new QueryDocumentSnapshot(idOf(path), e.getValue()));
            }
        }
        return Tasks.forResult(result);
    }

    // Firestore hands whole numbers back as Long and decimals as Double.
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        return value;
    }

    static String idOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
