/*
 * Shows a centred dialog for one daily offer: its image, optional HTML info text, and a button
 * titled from the offer. show replaces any dialog under the same tag and puts the offer and
 * callback in fields, which onCreateView reads. Tapping the button marks the offer as gone, hands
 * its URL to the activity, reports true to the callback and then closes the dialog.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.models.DailyOffer;

public class OfferDialogFragment extends DialogFragment {
    private static String TAG = "OfferDialogFragment";
    private DailyOffer offer;
    private TextView infoView;
    private ImageView icon;
    private Button okay;
    private OfferOK offerOK;

    public static OfferDialogFragment show(FragmentManager fm, DailyOffer dailyOffer, OfferOK ok) {
        final FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);

        OfferDialogFragment dialogFragment = new OfferDialogFragment();
        dialogFragment.offer = dailyOffer;
        dialogFragment.offerOK = ok;
        dialogFragment.show(ft, TAG);
        return dialogFragment;
    }

    /**
     * This class only calls it with true, once per button tap.
     */
    public interface OfferOK {
        void ok(boolean ok);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the size is applied again whenever the dialog comes back.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // Uses 80% of the display width, so a 1080 px wide screen gives 864 px. The height wraps
        // the content.
        int width = (int) (size.x * 0.8);
        //Set the size to get a beautiful dialog on different screen sizes
        getDialog().getWindow().setLayout(width, (ViewGroup.LayoutParams.WRAP_CONTENT));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Transparent, so the window draws no default background behind the layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offer_dialog, container, false);
        infoView = view.findViewById(R.id.info);
        okay = view.findViewById(R.id.okay);
        icon = view.findViewById(R.id.icon);
        okay.setText(offer.getButtonTitle());
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offer is marked gone first, then the URL action and callback run, and the
                // dialog closes last.
                Helper.setDailyOfferGone(offer.getOtherId());
                Helper.getActivity().goAction(offer.getUrl());
                offerOK.ok(true);
                OfferDialogFragment.this.dismiss();
            }
        });
        Glide.with(getContext()).load(offer.getImage()).into(icon);
        if (offer.getInfo() != null) {
            // API 24 and up need the flags overload. Older versions use the single-argument form.
            // SPANNABLE keeps the parsed HTML spans.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                infoView.setText(Html.fromHtml(offer.getInfo(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                infoView.setText(Html.fromHtml(offer.getInfo()), TextView.BufferType.SPANNABLE);
            }
        } else {
            // With no info text the view is removed from the layout.
            infoView.setVisibility(View.GONE);
        }

        return view;
    }

}
