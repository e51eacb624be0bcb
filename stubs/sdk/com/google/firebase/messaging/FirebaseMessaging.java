// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the project holds no Firebase app
// configuration and push needs Google's servers.
// Every call fails as it does offline; the tasks are the served play-services-tasks ones.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {

    private static final String OFFLINE = "SERVICE_NOT_AVAILABLE";
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException(OFFLINE));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forException(new IOException(OFFLINE));
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return Tasks.forException(new IOException(OFFLINE));
    }
}
