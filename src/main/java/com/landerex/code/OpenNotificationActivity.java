/*
 * Opens when a notification is tapped. If the main activity is not alive, it starts MainActivity
 * in a new task with the notification's extras; if it is alive, it hands the intent to that
 * activity. Either way it then finishes itself.
 */
package com.landerex.code;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class OpenNotificationActivity extends AppCompatActivity {

    String TAG = "OpenNotificationActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_notification);

        // On API 17 and later, "in app" means the main activity exists and is not destroyed. On
        // older versions the APP_IS_ON_SCREEN flag decides.
        boolean inApp = Helper.getActivity() != null && ((Build.VERSION.SDK_INT >= 17) ? !Helper.getActivity().isDestroyed() : Helper.getActivity().APP_IS_ON_SCREEN);
        Log.d(TAG, "notiControl: inApp " + inApp);

        if (!inApp) {

            // NEW_TASK lets MainActivity start as its own task. The notification extras are copied
            // only when the launching intent carries any.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (getIntent() != null && getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        } else {

            // setNotiControl is called before notiControl receives this intent, so the running
            // main activity handles the notification without being launched again.
            Helper.getActivity().setNotiControl();
            Helper.getActivity().notiControl(getIntent());

        }

        finish();
    }


}
