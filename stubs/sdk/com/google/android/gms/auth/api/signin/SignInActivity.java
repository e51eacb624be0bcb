// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin, play-services-auth), a sign-in service not rebuilt here.
// The account chooser: it answers at once, RESULT_OK when an account was handed over, else
// RESULT_CANCELED with no data.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignIn.handedOverAccount() != null) {
            setResult(RESULT_OK, new Intent());
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
