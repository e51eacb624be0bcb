/*
 * Links a Facebook account to the user. The login callback is registered in onCreate and fed
 * through onActivityResult, so the login started by the button reports back here. On success, the
 * Facebook user id and token are posted to FACEBOOK_SAVE. A successful answer with a user is
 * stored and switches the screen to its verified state.
 */
package com.landerex.code.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;

import java.util.Arrays;

/**
 * Connects a Facebook account: after the login, the account goes to FACEBOOK_SAVE and the user the
 * server answers (now Facebook verified) is stored.
 */
public class FacebookFragment extends Fragment {

    /**
     * Receives the login results. onActivityResult must forward to it, or the callback never
     * fires.
     */
    private CallbackManager callbackManager;
    private LinearLayout loginLine;
    private TextView info;

    public static FacebookFragment newInstance() {
        return new FacebookFragment();
    }

    public FacebookFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        // Registered on the shared LoginManager. The login is started with this fragment, so its
        // result arrives in this fragment's onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                save(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());
            }

            // A cancelled login changes nothing and shows nothing.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // The error can arrive after the fragment is detached; in that case no toast is
                // shown.
                if (getContext() != null)
                    Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_connect, container, false);
        loginLine = view.findViewById(R.id.login_line);
        info = view.findViewById(R.id.info);
        Button loginButton = view.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only for public_profile and email.
                LoginManager.getInstance().logInWithReadPermissions(FacebookFragment.this, Arrays.asList("public_profile", "email"));
            }
        });
        // Starts from the stored user; no stored user counts as not verified.
        showVerified(Helper.getUser() != null && Helper.getUser().isFacebookVerified());
        return view;
    }

    private void showVerified(boolean verified) {
        // Verified hides the login row and swaps the info text.
        loginLine.setVisibility(verified ? View.GONE : View.VISIBLE);
        info.setText(verified ? R.string.facebook_verified : R.string.facebook_info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void save(String faceId, String token) {
        // face_id is the account's Facebook user id, and face_token is the access token.
        new Request<ResponseMessage>(getContext())
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage data) {
                        // A null answer or a detached fragment ends here, with no toast.
                        if (data == null || getContext() == null) return false;
                        if (data.isSuc() && data.getUser() != null) {
                            Helper.setUser(getContext(), data.getUser());
                            // The screen follows the server's verified flag, so an answer that is
                            // not verified keeps the login row.
                            showVerified(data.getUser().isFacebookVerified());
                        }
                        // The server's message is shown whether or not the save succeeded.
                        if (data.getMessage() != null)
                            Toast.makeText(getContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                })
                .addParams("face_id", faceId)
                .addParams("face_token", token)
                .post(AppUrl.FACEBOOK_SAVE);
    }
}
