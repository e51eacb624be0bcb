/*
 * Bottom sheet where the user sends a support message tagged as a suggestion, a problem or a
 * publisher enquiry. show() swaps out any sheet already under the same tag, stores the listener on
 * the new instance and shows it. onCreateView binds the widgets. The OK button checks the choice
 * and the message length, dismisses the sheet and posts the message, then passes the server reply
 * to okListener.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;

public class SupportFragment extends BottomSheetDialogFragment {
    private static String TAG = "SupportFragment";

    /**
     * Removes any earlier sheet under TAG in the same transaction that adds the new one, so only
     * one is shown, and puts the transaction on the back stack.
     */
    public static SupportFragment show(FragmentManager fm,ProductHelper.ProductOkListener okListener) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        SupportFragment f = new SupportFragment();
        f.okListener = okListener;
        f.show(ft, TAG);
        return f;
    }

    private ProductHelper.ProductOkListener okListener;
    private Button okay;
    private RadioGroup radios;
    private RadioButton suggestion,problem,are_you_publisher;
    private EditText message;
    private TextView titleView,infoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If applying the theme throws, the error is printed and the sheet keeps its default
            // style.
            setStyle(DialogFragment.STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);

        titleView = view.findViewById(R.id.title);
        infoView = view.findViewById(R.id.info);
        okay = view.findViewById(R.id.okay);


        radios = view.findViewById(R.id.radios);
        suggestion = view.findViewById(R.id.suggestion);
        problem = view.findViewById(R.id.problem);
        are_you_publisher = view.findViewById(R.id.are_you_publisher);

        message = view.findViewById(R.id.message);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The type comes from the first checked radio, checked in this order. With
                    // none checked, a toast appears and the sheet stays open.
                    int type;
                    if (suggestion.isChecked()) {
                        type = AllTypes.CHAT_SUGGESTION;
                    } else if (problem.isChecked()) {
                        type = AllTypes.CHAT_PROBLEM;
                    } else if (are_you_publisher.isChecked()) {
                        type = AllTypes.CHAT_PUBLISHER;
                    } else {
                        Toast.makeText(getContext(), getString(R.string.you_must_choose), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Messages under 50 characters are rejected; for example, 49 characters shows
                    // the error toast and sends nothing.
                    if (message.getText().toString().length() < 50) {
                        Toast.makeText(getContext(), getString(R.string.support_message_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The button is hidden and the sheet dismissed before the request is sent, so
                    // the caller learns the outcome only through okListener.
                    okay.setVisibility(View.GONE);
                    dismiss();
                    new Request().addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage data) {
                            okListener.onOK(data);
                            return false;
                        }
                    }).addParams("type", type).addParams("message", message.getText().toString()).post(AppUrl.CREATE_AND_GET_CHAT_ID);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

}
