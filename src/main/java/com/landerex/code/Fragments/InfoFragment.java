/*
 * Shows a bottom-sheet dialog with a title, an HTML-formatted body and one button. Both static
 * show methods remove any sheet already shown under the same tag, add the transaction to the back
 * stack, store the texts on a new instance's fields and show it. onCreateView then fills the views
 * from those fields. Without a listener the button dismisses the sheet; with one, the given text
 * and listener replace that behaviour.
 */
package com.landerex.code.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landerex.code.R;

public class InfoFragment extends BottomSheetDialogFragment {
    /**
     * The one tag every sheet is shown under; both show methods use it to find and remove the
     * previous sheet.
     */
    private static String TAG="InfoFragment";
    private String title,info,buttonText;
    private TextView titleView, infoView;
    private Button okay;
    private ImageView icon;
    private View.OnClickListener onClickListener;


    public static InfoFragment show(FragmentManager fragmentManager, String title, String info) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);

        InfoFragment fragment = new InfoFragment();
        fragment.title = title;
        fragment.info = info;

        fragment.show(ft, TAG);
        return fragment;
    }

    /**
     * Same as the other show, plus a button text and click handler that onCreateView installs in
     * place of dismiss.
     */
    public static InfoFragment show(FragmentManager fragmentManager, String title, String info, String buttonText, View.OnClickListener onClickListener) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);

        InfoFragment fragment = new InfoFragment();
        fragment.title = title;
        fragment.info = info;
        fragment.buttonText=buttonText;
        fragment.onClickListener=onClickListener;

        fragment.show(ft, TAG);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Applies the custom bottom-sheet theme. A failure is only logged, and the default
            // style stays.
            setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_info, container, false);
        titleView = view.findViewById(R.id.title);
        infoView = view.findViewById(R.id.info);
        okay = view.findViewById(R.id.okay);
        icon = view.findViewById(R.id.icon);

        view.clearAnimation();

        // With a listener, the sheet stays open after the click unless the listener dismisses it.
        // The icon is hidden in both branches.
        if (onClickListener != null) {
            okay.setText(buttonText);
            icon.setVisibility(View.GONE);
            okay.setOnClickListener(onClickListener);
        }else {
            icon.setVisibility(View.GONE);
            okay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        titleView.setText(title);
        // FROM_HTML_MODE_LEGACY exists from API 24 (N) on; older devices use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            infoView.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        else
            infoView.setText(Html.fromHtml(info), TextView.BufferType.SPANNABLE);

        return view;
    }
}
