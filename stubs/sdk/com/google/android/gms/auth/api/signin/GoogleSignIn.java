// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin, play-services-auth), a sign-in service not rebuilt here.
// The signed-in account is the one whoever starts the app hands over: GoogleSignIn.handOverAccount
// (a test) or the system property stubs.google.account = "email|display name|photo url" (the
// launcher). With none handed over, sign-in fails with ApiException; no account is made up.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    /** System property the launcher sets: "email|display name|photo url" (the last two optional). */
    public static final String ACCOUNT_PROPERTY = "stubs.google.account";

    private static GoogleSignInAccount handedOver;

    /** Hands over the account the next sign-ins return; a null email takes it back. */
    public static void handOverAccount(String email, String displayName, String photoUrl) {
        handedOver = email == null ? null
                : new GoogleSignInAccount(email, displayName, photoUrl == null ? null : Uri.parse(photoUrl));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** data is the result of the sign-in intent; null means the user backed out. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        GoogleSignInAccount account = handedOverAccount();
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    static GoogleSignInAccount handedOverAccount() {
        if (handedOver != null) {
            return handedOver;
        }
        String property = System.getProperty(ACCOUNT_PROPERTY);
        if (property == null || property.isEmpty()) {
            return null;
        }
        String[] parts = property.split("\\|", 3);
        return new GoogleSignInAccount(parts[0], parts.length > 1 ? parts[1] : null,
                parts.length > 2 ? Uri.parse(parts[2]) : null);
    }
}
