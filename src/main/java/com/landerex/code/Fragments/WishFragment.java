/*
 * Shows a bottom sheet that asks the user for one value of a given type, posts it with that type
 * to AppUrl.SET_USER_VARIABLE, then reports success through WishOk and closes. Callers use the
 * static show, which sets the title, type, prefilled value, button label and callback on a new
 * instance before it is displayed. onCreateView reads those fields to fill the views and to choose
 * the hint and the HTML info text. The submit click, the server reply and the callback all run
 * after onCreateView has set typeName and typeValue.
 */
package com.landerex.code.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;

public class WishFragment extends BottomSheetDialogFragment implements AllTypes {
    private static String TAG = "WishFragment";
    private TextView titleView, infoView, variable;
    private Button okay;
    private WishOk wishOk;
    private String type, typeValue, typeName, title, extra_value, buttonText;

    public WishFragment() {

    }

    /**
     * Any sheet already shown under TAG is removed in the same transaction, so at most one is
     * found by that tag. The transaction goes on the back stack and is committed by show(ft, TAG),
     * and the fields are set directly on the instance before it is shown.
     */
    public static WishFragment show(FragmentManager fragmentManager, String title, String type, String extra_value, String buttonText, WishOk wishOk) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        WishFragment fragment = new WishFragment();
        fragment.title = title;
        fragment.type = type;
        fragment.extra_value = extra_value;
        fragment.buttonText = buttonText;
        fragment.wishOk = wishOk;
        fragment.show(ft, TAG);


        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Applies the custom bottom sheet theme before the dialog is built; any failure is
            // only printed and the default style stays.
            setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wish, container, false);
        titleView = view.findViewById(R.id.title);
        infoView = view.findViewById(R.id.info);
        okay = view.findViewById(R.id.okay);
        variable = view.findViewById(R.id.variable);

        okay.setText(buttonText);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only input longer than three characters is sent: "abcd" posts, while "abc" shows
                // a toast with typeName instead. Hiding the button stops further clicks while the
                // request is pending.
                if (variable.getText().toString().length() > 3){
                    okay.setVisibility(View.GONE);
                    new Request().addListener(ResponseMessage.class,new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage responseMessage) {
                            // The callback always gets true here, and the sheet is dismissed only
                            // after a reply arrives.
                            wishOk.ok(true);
                            dismiss();
                            return false;
                        }
                    }).addParams("type", type).addParams("variable",variable.getText().toString()).post(AppUrl.SET_USER_VARIABLE);
                }else {
                    Toast.makeText(getContext(),typeName,Toast.LENGTH_SHORT).show();
                }
            }
        });

        // type must be non-null because equals is called on it. Only "free_fire_game_id" maps to
        // string resources; any other type is shown as its raw text for both the hint and the
        // info.
        if (type.equals("free_fire_game_id")){
            typeValue = getString(R.string.free_fire_game_id_info);
            typeName = getString(R.string.free_fire_game_id);
        }else {
            typeValue = type;
            typeName = type;
        }
        if (extra_value != null){
            variable.setText(extra_value);
        }
        titleView.setText(title);
        variable.setHint(typeName);
        // From API 24 the fromHtml overload that takes a flag is used; older releases have only
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            infoView.setText(Html.fromHtml(typeValue,Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        }else {
            infoView.setText(Html.fromHtml(typeValue), TextView.BufferType.SPANNABLE);
        }
        return view;
    }

    public interface WishOk{
        void ok(boolean isOk);
    }
}
