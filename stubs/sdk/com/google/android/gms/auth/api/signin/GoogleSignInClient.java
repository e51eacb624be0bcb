// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin, play-services-auth), a sign-in service not rebuilt here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Opens SignInActivity, which answers with the account handed over (see GoogleSignIn). */
    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class);
    }

    /** Nothing is cached between sign-ins, so there is nothing to clear. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
