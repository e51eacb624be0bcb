// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the project holds no Firebase app
// configuration and push needs Google's servers.
// No message arrives from outside: whoever has one (a test) hands it to onMessageReceived of the
// app's service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
