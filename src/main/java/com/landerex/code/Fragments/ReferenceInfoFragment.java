/*
 * Shows a referral screen built from the RefOffers handed to newInstance: the user's share link,
 * the user who referred them, and animated counters of referral counts and earnings. onCreateView
 * binds the views and calls show(), which redraws everything from refOffers. Sending a referral id
 * goes through a yes/no dialog and then a POST to ADD_REFERENCE; the reply updates refOffers and
 * calls show() again. Removing the current referrer changes only local state and sets remove_old,
 * so the next POST carries remove_old=1.
 */
package com.landerex.code.Fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daasuu.cat.CountAnimationTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.UtilHelper;
import com.landerex.code.daily.DailyHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.RefOffers;
import com.landerex.code.models.ResponseMessage;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReferenceInfoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReferenceInfoFragment extends Fragment {
    /**
     * Set only by newInstance and not kept in the arguments Bundle, so an instance created through
     * the empty constructor has it null and show() then draws nothing.
     */
    RefOffers refOffers;
    private CountAnimationTextView reference_count,
            reference_earnings, p_reference_earnings, a_reference_earnings;
    private LinearLayout your_ref_user;
    private ImageView ref_user_image;
    private TextView ref_user_name, ref_user_time;
    private EditText ref_id;
    private FloatingActionButton ref_send, ref_remove;
    private LinearLayout ref_enrty;
    private TextView ref_info, ref_info_2;
    private String TAG = "ReferenceInfoFragment";
    /**
     * Becomes true when the user confirms dropping the current referrer. It is sent as 1 or 0 with
     * the next ADD_REFERENCE POST and reset to false as soon as any reply arrives.
     */
    private boolean remove_old = false;
    private TextView link;
    private Button copy, share;
    private SubsView subs_view;

    public ReferenceInfoFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle stays empty; the offers object is held by reference in the field instead.
     */
    public static ReferenceInfoFragment newInstance(RefOffers offers) {
        ReferenceInfoFragment fragment = new ReferenceInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.refOffers = offers;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reference_info, container, false);
        reference_count = view.findViewById(R.id.reference_count);
        reference_earnings = view.findViewById(R.id.reference_earnings);
        p_reference_earnings = view.findViewById(R.id.p_reference_earnings);
        a_reference_earnings = view.findViewById(R.id.a_reference_earnings);

        your_ref_user = view.findViewById(R.id.your_ref_user);
        ref_user_image = view.findViewById(R.id.ref_user_image);
        ref_user_name = view.findViewById(R.id.ref_user_name);
        ref_user_time = view.findViewById(R.id.ref_user_time);

        ref_id = view.findViewById(R.id.ref_id);
        ref_send = view.findViewById(R.id.ref_send);
        ref_remove = view.findViewById(R.id.ref_remove);
        ref_enrty = view.findViewById(R.id.ref_enrty);
        ref_info = view.findViewById(R.id.ref_info);
        ref_info_2 = view.findViewById(R.id.ref_info_2);

        link = view.findViewById(R.id.link);
        copy = view.findViewById(R.id.copy);
        share = view.findViewById(R.id.share);
        subs_view = view.findViewById(R.id.subs_view);
        // The same Helper.getShareLink() value is shown here, copied by the copy button, and
        // shared through Helper.shareApp().
        link.setText(Helper.getShareLink());
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(Helper.getShareLink());
                    Toast.makeText(getContext(), getString(R.string.copyed), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        });
        // Fills the string with the value from Helper.getOdul().getReferansEdilen(), turned into
        // text.
        ref_info_2.setText(getString(R.string.ref_info, String.valueOf(Helper.getOdul().getReferansEdilen())));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.shareApp();
            }
        });
        // Runs before the send listener is attached, so the first draw only depends on refOffers.
        show();
        ref_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Typing one's own id is rejected locally with a toast and no request. For
                    // example, if the user's id is "abc" and "abc" is typed, only the warning
                    // appears.
                    if (ref_id.getText().toString().equals(Helper.getUser(getContext()).getId())) {
                        Toast.makeText(getContext(), getString(R.string.ref_uyari), Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialog();
                    }
                } catch (Exception e) {

                }

            }
        });
        // The listener passed for "extra_ref" ignores its result, so this screen does not react
        // when that product response arrives.
        subs_view.init("extra_ref", new ProductHelper.ProductOkListener() {
            @Override
            public void onOK(ResponseMessage products) {
            }
        });
        return view;
    }

    /**
     * The title, message and button texts are set on the dialog object returned by
     * DialogFragment.show, after show has already been called.
     */
    public void alertDialog() {
        final DialogFragment dialogFragment = DialogFragment.show(getChildFragmentManager(), new DialogFragment.DialogClick() {
            @Override
            public void ok() {
                // The id is read when the user confirms, not when the send button was pressed, so
                // edits made while the dialog is open are sent.
                final String id = ref_id.getText().toString();
                // The entry row is hidden while the request runs; show() in the reply decides
                // again whether it reappears.
                ref_enrty.setVisibility(View.GONE);
                try {
                    new Request(getContext())
                            .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                                @Override
                                public boolean onData(ResponseMessage message) {
                                    if (message != null) {
                                        // The returned user replaces the referrer even when it is
                                        // null, in which case show() brings the entry row back.
                                        refOffers.setYourRefUser(message.getUser());
                                        if (message.getMessage() != null) {
                                            Toast.makeText(getContext(), message.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // These steps run even for a null reply: the flag is reset,
                                    // the input is cleared and the screen is redrawn.
                                    remove_old = false;
                                    ref_id.setText("");
                                    show();
                                    return false;
                                }
                            })
                            .addParams("id", id)
                            .addParams("remove_old", remove_old ? 1 : 0)
                            .post(AppUrl.ADD_REFERENCE);
                } catch (Exception e) {

                }
            }

            @Override
            public void cancel() {

            }
        });
        dialogFragment.setTitle(getString(R.string.referans_tittle));
        dialogFragment.setMessage(getString(R.string.referens_dialog_content));
        dialogFragment.setOkText(getString(R.string.evet));
        dialogFragment.setCancelText(getString(R.string.hayir));
    }

    public void show() {
        if (refOffers == null) return;
        // Only the DailyHelper call has a lasting effect in this branch, because the check on
        // getYourRefUser below always sets the entry row's visibility again. The entry row ends up
        // visible exactly when there is no referrer.
        if (refOffers.isRefAddOke()) {
            ref_enrty.setVisibility(View.GONE);
            // This runs on every show() while the flag holds, including the redraws after replies
            // and after a removal.
            DailyHelper.getInstance().add(22, 0);
        } else {
            ref_enrty.setVisibility(View.VISIBLE);
        }
        if (refOffers.getYourRefUser() == null) {
            your_ref_user.setVisibility(View.GONE);
            ref_enrty.setVisibility(View.VISIBLE);
            // The format takes the two reward values from Helper.getOdul() and the user's own id.
            ref_info.setText(getResources().getString(R.string.referans_info,
                    Helper.getOdul().getReferansEdilen(),
                    Helper.getOdul().getReferansEden(),
                    Helper.getUser(getContext()).getId()));
        } else {
            your_ref_user.setVisibility(View.VISIBLE);
            ref_enrty.setVisibility(View.GONE);

            // The click listener is attached again on each show() for a removable referrer.
            if (refOffers.getYourRefUser().isRemovableRef()) {
                ref_remove.setVisibility(View.VISIBLE);
                ref_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogFragment dialogFragment = DialogFragment.show(getChildFragmentManager(), new DialogFragment.DialogClick() {
                            @Override
                            public void ok() {
                                // No request is made here. The referrer is cleared locally, so
                                // show() brings back the entry row, and the next send asks the
                                // server to replace the old referrer.
                                refOffers.setYourRefUser(null);
                                remove_old = true;
                                show();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                        dialogFragment.setTitle(getString(R.string.ref_change_title));
                        dialogFragment.setMessage(getString(R.string.ref_change_mes));
                    }
                });
            } else {
                ref_remove.setVisibility(View.GONE);
            }
            ref_user_name.setText(refOffers.getYourRefUser().getName());
            // A non-null steam id is what marks the referrer as online here. Otherwise the
            // last-login time is formatted through UtilHelper.
            if (refOffers.getYourRefUser().getSteamId() != null) {
                ref_user_time.setText(getString(R.string.online));
                ref_user_time.setTextColor(getResources().getColor(R.color.green));
            } else {
                ref_user_time.setTextColor(getResources().getColor(R.color.text));
                ref_user_time.setText(getString(R.string.last_login, UtilHelper.formatTime(getContext(), refOffers.getYourRefUser().getLastLogin())));
            }
            // A null photo URL uses the default icon directly, and Glide falls back to the same
            // icon if loading fails.
            if (refOffers.getYourRefUser().getPhotoUrl() == null) {
                ref_user_image.setImageResource(R.drawable.user_icon);
            } else {
                Glide.with(getContext())
                        .load(refOffers.getYourRefUser().getPhotoUrl())
                        .error(R.drawable.user_icon)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform())
                        .into(ref_user_image);
            }
        }

        setCount(reference_count, refOffers.getRefCount());
        // The total is the sum of the two parts shown below it. For example, getRefsTotalGg 120
        // plus getCollectedAllRefOffer 30 shows 150, while the separate counters show 120 and 30.
        setCount(reference_earnings, refOffers.getRefsTotalGg() + refOffers.getCollectedAllRefOffer());
        setCount(p_reference_earnings, refOffers.getRefsTotalGg());
        setCount(a_reference_earnings, refOffers.getCollectedAllRefOffer());

    }

    /**
     * Zero is written as the plain text "0" with no animation. Any other value counts up from 0
     * over 1500 ms in Helper's decimal format; for example, 150 animates from 0 to 150.
     */
    private void setCount(CountAnimationTextView text_view, int count) {
        if (count == 0) {
            text_view.setText("0");
        } else {
            text_view.setAnimationDuration(1500)
                    .setDecimalFormat(Helper.getDecimalFormat())
                    .countAnimation(0, count);
        }
    }
}
