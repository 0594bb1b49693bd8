// Stand-in for the Firestore SDK's Query, which is not served here: reads the documents of one
// collection from the in-memory store, optionally sorted by one field.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String collectionPath, String orderField, Direction direction) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.orderField = orderField;
        this.direction = direction;
    }

    /**
     * Replaces any earlier ordering, whereas Firestore adds each orderBy as a further sort key
     * after the earlier ones.
     */
    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, collectionPath, field, direction);
    }

    public Task<QuerySnapshot> get() {
        Task<List<QueryDocumentSnapshot>> read = firestore.readCollection(collectionPath);
        if (!read.isSuccessful()) {
            return Tasks.forException(read.getException());
        }
        List<QueryDocumentSnapshot> docs = new ArrayList<>(read.getResult());
        if (orderField != null) {
            // As in Firestore, documents without the ordered field are left out.
            List<QueryDocumentSnapshot> withField = new ArrayList<>();
            for (QueryDocumentSnapshot d : docs) {
                if (d.rawValue(orderField) != null) withField.add(d);
            }
            docs = withField;
            Comparator<QueryDocumentSnapshot> byField = (a, b) -> {
                int c = compareValues(a.rawValue(orderField), b.rawValue(orderField));
                return c != 0 ? c : a.getId().compareTo(b.getId());
            };
            Collections.sort(docs, direction == Direction.DESCENDING ? byField.reversed() : byField);
        }
        return Tasks.forResult(new QuerySnapshot(docs));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        // Values of different non-numeric types make compareTo throw here; Firestore instead
        // orders mixed types by a fixed type order.
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }
}
