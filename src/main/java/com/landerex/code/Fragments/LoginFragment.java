/*
 * Login screen that lets the user in either through a Google account or through an email and
 * password, but only after both the privacy and terms checkboxes are ticked. When the view is
 * built it makes sure an advertising ID is stored, then asks the server for account-control data;
 * that data can reveal the password form and show an email already tied to the device. A Google
 * result comes back through onActivityResult into handleSignInResult, which checks it against the
 * stored account-control email and then posts it to the register endpoint. Both login paths save
 * the returned user with Helper.setUser and restart the host activity. The accountControl field,
 * set by acControl and read by handleSignInResult, and the logining flag are the shared state.
 */
package com.landerex.code.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.telnenor.request.RequestHelper;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.helper.InternetControl;
import com.landerex.code.models.AccountControl;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.User;

public class LoginFragment extends Fragment {

    private static final String TAG = "LoginFragment";
    private WinnersAdapter winnersAdapter;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code sent with the Google sign-in intent; onActivityResult handles a result only
     * when it carries this same value, 335.
     */
    int RC_SIGN_IN = 335;
    private SignInButton signInButton;
    private ViewPager2 pager;
    private CheckBox checkbox_privacy;
    private CheckBox checkbox_terms;
    private TextView privacy_details;
    private TextView terms_details;
    /**
     * True while a Google register post is waiting for its reply. handleSignInResult posts only
     * when it is false, and both response listeners reset it, so a second sign-in result that
     * arrives before the reply sends nothing.
     */
    private boolean logining = false;
    private TextView account_was_found;
    private TextView other_login_info;
    private LinearLayout other_login;
    private EditText email;
    private EditText pass;
    private MaterialButton signin;
    /**
     * Last reply from acControl. It stays null until that request answers, or when the reply was
     * null, and in that case handleSignInResult skips its email comparison.
     */
    private AccountControl accountControl;
    private ProgressDialog pDialog;
    private TextView splash_text;

    public LoginFragment() {
    }

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();

        // An empty arguments Bundle is attached, so getArguments is non-null for fragments made
        // through this factory.
        fragment.setArguments(new Bundle());

        Log.d(TAG, "newInstance: ");

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        pDialog = new ProgressDialog(getContext());
        pDialog.setCancelable(false);

        checkbox_privacy = view.findViewById(R.id.checkbox_privacy);
        checkbox_terms = view.findViewById(R.id.checkbox_terms);
        pager = view.findViewById(R.id.pager);
        signInButton = view.findViewById(R.id.sign_in_button);
        account_was_found = view.findViewById(R.id.account_was_found);
        privacy_details = view.findViewById(R.id.privacy_details);
        terms_details = view.findViewById(R.id.terms_details);
        other_login_info = view.findViewById(R.id.other_login_info);
        other_login = view.findViewById(R.id.other_login);
        email = view.findViewById(R.id.email);
        pass = view.findViewById(R.id.pass);
        signin = view.findViewById(R.id.signin);
        other_login = view.findViewById(R.id.other_login);

        // Opens the AppUrl.POLICY address in whatever app handles ACTION_VIEW for it.
        privacy_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AppUrl.POLICY;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        terms_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                termsShow();
            }
        });
        try {
            // Keeps the soft keyboard hidden when the screen opens; any failure is only printed,
            // so building the view goes on.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Email is requested because handleSignInResult rejects any account that comes back
        // without one.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);

        try {
            // Clears any Google account left signed in on this client, so the next sign-in intent
            // starts fresh; each server reply signs out again for the same reason.
            mGoogleSignInClient.signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Privacy is checked before terms, so with both unticked the user sees only
                    // the privacy toast. With privacy ticked and terms unticked, the terms dialog
                    // opens instead of the Google intent.
                    if (!checkbox_privacy.isChecked()) {
                        Toast.makeText(getContext(), getString(R.string.gizlilik_onay), Toast.LENGTH_LONG).show();
                    } else if (!checkbox_terms.isChecked()) {
                        termsShow();
                    } else {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Ticking the box opens the terms dialog, whose ok keeps it ticked and whose cancel
        // unticks it. setChecked(true) on a box that is already ticked fires no change event, so
        // ok does not reopen the dialog.
        checkbox_terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    termsShow();
                }
            }
        });

        try {

            // The stored value defaults to "0", and every fallback code below is one character
            // long, so any value shorter than 5 counts as missing. The lookup is then retried each
            // time this view is created, until a real ID is saved.
            String gaid = Helper.getShared().getString("GAID", "0");

            if (gaid.length() < 5) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        // Fallback codes record where the lookup stopped: "1" when Play Services
                        // is not available, "2" when it needs repair, "3" for any other failure,
                        // and "4" when reading the ID throws.
                        String adId = "0";


                        AdvertisingIdClient.Info adInfo = null;
                        try {
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext().getApplicationContext());
                        } catch (GooglePlayServicesNotAvailableException e) {
                            e.printStackTrace();
                            adId = "1";
                        } catch (GooglePlayServicesRepairableException e) {
                            e.printStackTrace();
                            adId = "2";
                        } catch (Exception e) {
                            e.printStackTrace();
                            adId = "3";
                        }

                        try {
                            // A null adInfo keeps the code set by whichever catch ran, instead of
                            // replacing it.
                            adId = adInfo != null ? adInfo.getId() : adId;
                        } catch (Exception e) {
                            e.printStackTrace();
                            adId = "4";
                        }

                        return adId;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        Log.d(TAG, "onPostExecute: " + result);

                        Helper.getShared().newEntry("GAID", result);

                        // acControl is called on both branches: here only after the fetched ID or
                        // fallback code has been saved, and in the else branch at once.
                        acControl();

                    }
                }.execute();
            } else {
                Log.d(TAG, "onCreateView: g " + gaid);
                acControl();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only reveals the email, password and sign-in button; their container becomes visible in
        // acControl when the server allows password login.
        other_login_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email.setVisibility(View.VISIBLE);
                pass.setVisibility(View.VISIBLE);
                signin.setVisibility(View.VISIBLE);
            }
        });

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same gate as the Google button: privacy first, then terms, and only then the
                // request.
                if (!checkbox_privacy.isChecked()) {
                    Toast.makeText(getContext(), getString(R.string.gizlilik_onay), Toast.LENGTH_LONG).show();
                } else if (!checkbox_terms.isChecked()) {
                    termsShow();
                } else {
                    // Posts the typed password and email, together with the push token and UTM
                    // referrer from MainActivity, to REGISTER_WITH_PASS.
                    new Request<ResponseMessage>(getContext()).addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage responseMessage) {

                            Log.d(TAG, "onData: ");

                            logining = false;

                            try {
                                mGoogleSignInClient.signOut();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A null reply, a reply whose isSuc is false, or a reply without a
                            // user are all treated as wrong credentials, and the screen stays as
                            // it is.
                            if (responseMessage == null || !responseMessage.isSuc() || responseMessage.getUser() == null) {
                                Toast.makeText(getContext(), "Your sign in information is incorrect", Toast.LENGTH_SHORT).show();
                            } else {
                                Helper.setUser(getContext(), responseMessage.getUser());

                                // The host activity is finished and started again with its own
                                // intent, so it rebuilds with the user just saved.
                                getActivity().finish();
                                startActivity(new Intent(getActivity().getIntent()));
                            }

                            return false;
                        }
                    }).addParams("pass", pass.getText().toString())
                            .addParams("email", email.getText().toString())
                            .addParams("push_token", MainActivity.getPushToken())
                            .addParams("referrer", MainActivity.getUtmReferrer())
                            .post(AppUrl.REGISTER_WITH_PASS);
                }
            }
        });

        return view;
    }

    /**
     * Shows the terms dialog and mirrors the answer into the terms checkbox; ok ticks it and
     * cancel unticks it.
     */
    private void termsShow() {
        DialogFragment.showTerm(getChildFragmentManager(), getContext(), new DialogFragment.DialogClick() {
            @Override
            public void ok() {
                checkbox_terms.setChecked(true);
            }

            @Override
            public void cancel() {
                checkbox_terms.setChecked(false);
            }
        });
    }

    /**
     * Fetches account-control data for this device from AppUrl.ACCOUNT_CONTROL after
     * Helper.setHeaders has run. Any exception while building or sending the request is only
     * printed.
     */
    private void acControl() {


        try {
            Helper.setHeaders(getContext());
            new Request<AccountControl>()
                    .addListener(AccountControl.class, new ClassListener<AccountControl>() {
                        @Override
                        public boolean onData(AccountControl res) {

                            accountControl = res;

                            // A null reply leaves the password option and the found-account text
                            // hidden.
                            if (res != null) {
                                if (res.isLoginWithPass()) {
                                    other_login.setVisibility(View.VISIBLE);
                                    other_login_info.setVisibility(View.VISIBLE);
                                }

                                // The text shows getEmail, while the mismatch dialog in
                                // handleSignInResult uses getFullEmail.
                                if (res.getEmail() != null) {
                                    try {
                                        account_was_found.setText(getString(R.string.account_was_found, res.getEmail()));
                                        account_was_found.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            return false;
                        }
                    })
                    .hardCacheDay(7)
                    .get(AppUrl.ACCOUNT_CONTROL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the winners adapter only if getWinners has created one.
        if (winnersAdapter != null) {
            winnersAdapter.stop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (winnersAdapter != null) {
                winnersAdapter.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a winners adapter to the pager. The pager is made visible when loading finishes,
     * whatever its success or count, and tapping opens WinnersFragment.
     */
    private void getWinners() {
        winnersAdapter = new WinnersAdapter(getContext(), pager, new RequestHelper.FinishListener() {
            @Override
            public void onFinish(boolean suc, int count) {
                pager.setVisibility(View.VISIBLE);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getActivity().setFragment(WinnersFragment.newInstance());
            }
        });
        pager.setAdapter(winnersAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Results with any other request code are ignored.
            if (requestCode == RC_SIGN_IN) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the outer catch
            // only logs it, so nothing is shown to the user.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account == null || account.getEmail() == null) {
                Toast.makeText(getContext(), getString(R.string.internet_control), Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d(TAG, "handleSignInResult: " + account);
            Log.d(TAG, "handleSignInResult: " + account.getEmail());

            // The check runs only when the server returned a full email. For example, if that
            // email is a@x and the chosen account is b@y, the client signs out and a warning
            // naming a@x appears, and nothing is posted.
            if (accountControl != null && accountControl.getFullEmail() != null && !account.getEmail().equals(accountControl.getFullEmail())) {
                logining = false;
                try {
                    mGoogleSignInClient.signOut();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both callbacks are empty, so the dialog only informs the user and then closes.
                DialogFragment df = DialogFragment.show(getChildFragmentManager(), new DialogFragment.DialogClick() {
                    @Override
                    public void ok() {
                    }

                    @Override
                    public void cancel() {
                    }
                });

                df.setTitle(getString(R.string.warning));
                df.setMessage(getString(R.string.account_was_found, accountControl.getFullEmail()));
                df.setOkText(getString(R.string.tamam));

                return;
            }

            // Without a connection only a toast is shown, and logining stays unchanged.
            if (new InternetControl().haveNetworkConnection(getContext())) {

                if (!logining) {

                    logining = true;

                    // Posts the Google name, email, photo, push token and referrer to
                    // AppUrl.REGISTER. String.valueOf turns a missing photo Uri into the text
                    // "null".
                    new Request<User>(getContext()).addListener(User.class, new ClassListener<User>() {
                        @Override
                        public boolean onData(User res) {

                            Log.d(TAG, "onData: ");

                            logining = false;

                            try {
                                mGoogleSignInClient.signOut();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // No user (a failed request) stores nothing and keeps the login screen.
                            if (res == null) {
                                Toast.makeText(getContext(), getString(R.string.unknow_error), Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            Helper.setUser(getContext(), res);

                            // Same restart as the password path: finish, then start the same
                            // intent again.
                            getActivity().finish();

                            startActivity(new Intent(getActivity().getIntent()));

                            return false;
                        }
                    }).addParams("name", account.getDisplayName())
                            .addParams("email", account.getEmail())
                            .addParams("photo_url", String.valueOf(account.getPhotoUrl()))
                            .addParams("push_token", MainActivity.getPushToken())
                            .addParams("referrer", MainActivity.getUtmReferrer())
                            .post(AppUrl.REGISTER);
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.internet_control), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // Every failure in this method, including the ApiException from getResult, ends up
            // only in the debug log.
            Log.d(TAG, "handleSignInResult: " + e.toString());
        }
    }
}
