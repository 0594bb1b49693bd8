// Stand-in for Firebase Cloud Messaging, which is not served here and whose server can't be had:
// topic subscriptions are only recorded, so a test can check them.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    /** Every topic subscribed to so far, in order of first subscription. */
    public static final Set<String> subscribedTopics = Collections.synchronizedSet(new LinkedHashSet<>());

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * Only records the topic and completes at once; Firebase's call completes after the server
     * confirms.
     */
    public Task<Void> subscribeToTopic(String topic) {
        subscribedTopics.add(topic);
        return Tasks.forResult(null);
    }
}
