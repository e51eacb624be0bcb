/*
 * Bottom sheet with two buttons that open the Discord and Instagram pages through Helper and then
 * close the sheet. The static show() creates and displays it, removing any earlier sheet under the
 * same tag in the same transaction. onCreate applies the custom bottom sheet theme, and
 * onCreateView wires the two buttons.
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

public class CommunityFragment extends BottomSheetDialogFragment {
    private static String TAG = "CommunityFragment";


    private Button discord;
    private Button instagram;
    private View.OnClickListener onClickListener;


    /**
     * Removes any fragment already registered under TAG and adds the new sheet in one transaction
     * placed on the back stack, so a back press pops that transaction.
     */
    public static CommunityFragment show(final FragmentManager fragmentManager) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);

        CommunityFragment dialog = new CommunityFragment();
        dialog.show(fragmentTransaction, TAG);

        return dialog;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // DialogFragment here is this package's class, which inherits STYLE_NORMAL from the
            // androidx DialogFragment; if setting the theme throws, the error is only logged and
            // the default style stays.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_community, container, false);


        discord = view.findViewById(R.id.discord);
        instagram = view.findViewById(R.id.instagram);



        // Each button opens its link first and then dismisses, so the sheet is closed when the
        // user returns from the external page.
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.goInstagram(getContext());
                dismiss();
            }
        });
        discord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.goDiscord(getContext());
                dismiss();
            }
        });





        return view;
    }

}
