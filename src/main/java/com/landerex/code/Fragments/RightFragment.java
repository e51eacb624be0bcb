/*
 * Shows a bottom sheet whose one button closes it and sends the activity to the store. The static
 * show call builds the transaction that places the sheet, onCreate sets its theme and onCreateView
 * wires the button.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landerex.code.Helper;
import com.landerex.code.R;

/**
 * Bottom sheet shown when the tips are short; its button opens the store, where tips are sold.
 */
public class RightFragment extends BottomSheetDialogFragment {
    /**
     * Used as the fragment tag, so show can find a sheet of this class that is already on screen.
     */
    private static String TAG = "RightFragment";

    /**
     * Replaces a sheet already shown under the same tag, as InfoFragment does.
     */
    public static RightFragment show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        // The old sheet is removed in the same transaction that adds the new one, so at most one
        // is shown.
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);

        RightFragment fragment = new RightFragment();
        // show(ft, TAG) adds the sheet under TAG and commits ft, so the removal and the back stack
        // entry take effect together with it.
        fragment.show(ft, TAG);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right, container, false);
        Button buyRight = view.findViewById(R.id.buy_right);
        buyRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The store is opened through the activity after the sheet is dismissed.
                Helper.getActivity().goAction("go:store");
            }
        });
        return view;
    }
}
