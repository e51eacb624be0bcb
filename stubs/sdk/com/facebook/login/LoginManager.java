// Stand-in for the Facebook SDK login (com.facebook, com.facebook.login), a sign-in service no registry here serves.
// A login carries the account that whoever starts the app hands it: LoginManager.handOverAccount
// (a test) or the system property stubs.facebook.account = "userId|token" (the launcher).
// With none handed over the login is cancelled; no account is made up.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;

public class LoginManager {

    /** System property the launcher sets: "userId|token". */
    public static final String ACCOUNT_PROPERTY = "stubs.facebook.account";

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;
    private static String[] handedOver;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Hands over the account the next logins return; null takes it back. */
    public static void handOverAccount(String userId, String token) {
        handedOver = userId == null ? null : new String[]{userId, token};
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn();
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    private void logIn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String[] account = handedOver;
            String property = System.getProperty(ACCOUNT_PROPERTY);
            if (account == null && property != null && !property.isEmpty()) {
                account = property.split("\\|", 2);
            }
            if (account == null || account.length < 2) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }
            AccessToken token = new AccessToken(account[1], account[0], new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
