// Stand-in for the Firestore SDK's DocumentSnapshot, which is not served here: a copy of one
// stored document's fields at read time (all fields null when the document is missing).
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : new LinkedHashMap<>(data);
    }

    /**
     * This is package-private in the stub, while Firestore's getId is public.
     */
    String getId() {
        return id;
    }

    Object rawValue(String field) {
        // A dotted name is one literal key here; Firestore reads it as a nested field path.
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return get(field, String.class);
    }

    public Boolean getBoolean(String field) {
        return get(field, Boolean.class);
    }

    public <T> T get(String field, Class<T> valueType) {
        Object value = rawValue(field);
        if (value == null) {
            return null;
        }
        if (!valueType.isInstance(value)) {
            throw new RuntimeException("Field '" + field + "' is not a " + valueType.getName());
        }
        return valueType.cast(value);
    }
}
