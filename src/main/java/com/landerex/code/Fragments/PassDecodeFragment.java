/*
 * Bottom sheet that shows one pass decode entry and lets the user send a password guess for it.
 * The static show(manager, data, listener) stores the entry and the listener in fields before
 * showing, and the private show() draws them, switching between an ended layout and a guessing
 * layout with a priced try button. A guess goes through passTry, and the reply either replaces
 * data and redraws the sheet or sets refresh and closes it. On dismiss the listener gets onGet()
 * after a refresh, otherwise onGet(id) for the current entry.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.PassDecode;
import com.landerex.code.models.ResponseMessage;

public class PassDecodeFragment extends BottomSheetDialogFragment {
    private static final String TAG = "PassDecodeFragment";

    private PassDecode data;
    private PassListener passListener;


    public ImageView icon;
    public EditText pass;

    public LinearLayout buy;

    public TextView title;
    public TextView info;
    public TextView user_info;
    public TextView pass_info;
    public TextView buy_text;

    private boolean refresh = false;

    /**
     * Static, so one failure count is shared by every sheet. Starting at -2, the first failure
     * gives -1 (-1 % 10 is -1 in Java), the second gives 0 and shows an interstitial, and after
     * that one is shown on every tenth failure.
     */
    private static int adSentinel = -2;


    public PassDecodeFragment() {
    }

    public static PassDecodeFragment newInstance() {
        PassDecodeFragment fragment = new PassDecodeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static PassDecodeFragment show(FragmentManager manager, PassDecode data, PassListener passListener) {
        PassDecodeFragment fragment = newInstance();
        fragment.data = data;
        fragment.passListener = passListener;
        fragment.show(manager, TAG);
        return fragment;
    }

    public interface PassListener {
        void onGet();

        void onGet(int id);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pass_decode_item, container, false);

        icon = view.findViewById(R.id.icon);
        pass = view.findViewById(R.id.pass);
        buy = view.findViewById(R.id.buy);
        title = view.findViewById(R.id.title);
        info = view.findViewById(R.id.info);
        user_info = view.findViewById(R.id.user_info);
        pass_info = view.findViewById(R.id.pass_info);
        buy_text = view.findViewById(R.id.buy_text);


        show();

        // Asks the keyboard to open for the password field.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pass, InputMethodManager.SHOW_IMPLICIT);


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void show() {


        // Game entries resolve their image through AppUrl.getGameImage; others load the URL as
        // given.
        if (data.isGame()) {
            Glide.with(getContext()).load(AppUrl.getGameImage(data.getImgUrl()))
                    .placeholder(R.drawable.trans_16x9).error(R.drawable.trans_16x9).into(icon);
        } else {
            Glide.with(getContext()).load(data.getImgUrl()).placeholder(R.drawable.trans_16x9).error(R.drawable.trans_16x9).into(icon);
        }
        title.setText(data.getTitle());

        if (data.getInfo() != null) {
            info.setText(data.getInfo());
            info.setVisibility(View.VISIBLE);
        } else {
            info.setText("");
            info.setVisibility(View.GONE);
        }

        pass_info.setText(getString(R.string.pass_decode_pass_info, data.getInfoPass()));

        if (data.getLastUser() == null) {
            user_info.setVisibility(View.GONE);
            user_info.setText("");
        } else {
            user_info.setVisibility(View.VISIBLE);

            // An ended entry names the last user as the winner; otherwise it shows their latest
            // try and count.
            if (data.isEnd()) {
                user_info.setText(getString(R.string.pass_decode_winner, data.getLastUser().getName(), String.valueOf(data.getLastUser().getCount()), data.getTitle()));
            } else {
                user_info.setText(getString(R.string.last_pass_decode_trying, data.getLastUser().getName(), String.valueOf(data.getLastUser().getCount())));
            }
        }

        // Both branches set every state-dependent view, because show() runs again on the same
        // views after a guess and must fully switch between ended and open.
        if (data.isEnd()) {
            pass_info.setVisibility(View.GONE);
            user_info.setTypeface(null, Typeface.BOLD);
            user_info.setPadding(15, 15, 15, 15);
            info.setVisibility(View.GONE);
            user_info.setBackgroundResource(R.drawable.back_red_soft);
            buy.setVisibility(View.GONE);
            pass.setVisibility(View.GONE);
        } else {
            pass_info.setVisibility(View.VISIBLE);
            user_info.setTypeface(null, Typeface.ITALIC);
            user_info.setPadding(0, 0, 0, 0);
            info.setVisibility(data.getInfo() != null ? View.VISIBLE : View.GONE);
            user_info.setBackgroundColor(Color.TRANSPARENT);
            buy.setVisibility(View.VISIBLE);
            pass.setVisibility(View.VISIBLE);

            // If neither price is above zero, buy_text keeps whatever text it had before.
            if (data.getPriceGg() > 0 && data.getPriceTip() > 0) {
                buy_text.setText(getString(R.string.pass_try_gg_and_tip, data.getPriceGg(), data.getPriceTip()));
            } else if (data.getPriceGg() > 0) {
                buy_text.setText(getString(R.string.pass_try_gg, data.getPriceGg()));
            } else if (data.getPriceTip() > 0) {
                buy_text.setText(getString(R.string.pass_try_tip, data.getPriceTip()));
            }

            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip price is checked before the gold price; if either check fails the
                    // click stops and the button stays visible.
                    if (data.getPriceTip() > 0 && !Helper.getActivity().getGoldHelper().totalRightOk(data.getPriceTip())) {
                        return;
                    }
                    if (data.getPriceGg() > 0 && !Helper.getActivity().getGoldHelper().totalGoldOk(data.getPriceGg())) {
                        return;
                    }
                    // Hiding the button stops a second send while waiting; show() makes it visible
                    // again when the reply redraws an entry that hasn't ended.
                    buy.setVisibility(View.GONE);
                    passTry(data, pass.getText().toString());
                    pass.setText("");
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // refresh is set only when a guess returns no decode.
        if (refresh) {
            passListener.onGet();
        } else {
            passListener.onGet(data.getId());
        }
    }


    /**
     * The parameter data shadows the field, and the listener's ResponseMessage data shadows it
     * again, which is why the field is written through PassDecodeFragment.this.data.
     */
    private void passTry(final PassDecode data, String pass) {
        new Request<ResponseMessage>(getContext())
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage data) {
                        if (data.getDecode() != null) {
                            PassDecodeFragment.this.data = data.getDecode();

                            // The activity shows the result, so it still shows when the sheet was
                            // closed before the reply.
                            Toast.makeText(Helper.getActivity(), Helper.getActivity().getString(data.isSuc() ? R.string.pass_try_success : R.string.pass_try_error), Toast.LENGTH_SHORT).show();

                            if (!data.isSuc()) {

                                // Only failed guesses move the shared counter.
                                adSentinel++;
                                if (adSentinel % 10 == 0) {
                                    Helper.showInterstitialDrabeTra("pass_decode");
                                }

                            }


                            // The reply can arrive after the sheet was closed, so the views are
                            // redrawn only while the fragment is still added.
                            if (isAdded())
                                show();
                        } else {
                            // no decode came back: close and let the list reload
                            refresh = true;
                            dismiss();
                        }

                        return false;
                    }
                }).addParams("id", data.getId())
                .addParams("pass", pass)
                .post(AppUrl.PASS_DECODE_TRY);
    }


}
