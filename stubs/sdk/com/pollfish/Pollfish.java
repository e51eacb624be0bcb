// Stand-in for the Pollfish survey SDK (com.pollfish), which no registry here serves.
// Surveys come from the network only, so none is ever received: init reports "not available"
// and show has nothing to open.
package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pollfish.builder.Params;

public class Pollfish {

    private static Params params;

    public static void initWith(Activity activity, Params p) {
        params = p;
        if (p.surveyNotAvailableListener != null) {
            new Handler(Looper.getMainLooper()).post(p.surveyNotAvailableListener::onPollfishSurveyNotAvailable);
        }
    }

    public static void show() {
        Log.d("Pollfish", "show: " + (params == null ? "not initialised" : "no survey"));
    }
}
