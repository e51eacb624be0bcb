/*
 * Lets the user redeem a gift card code and open the Discord and Instagram links through Helper. A
 * code of at least five characters hides the use button and is posted to USE_GIFT_CARD. A null
 * response leaves the screen through the activity's back press; otherwise any message from the
 * server goes into info. Shorter input clears both the code field and info instead of being sent.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;

public class GiftCardFragment extends Fragment {

    private LinearLayout discord,insta;
    private EditText code;
    private Button use;
    private TextView info;

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static GiftCardFragment newInstance() {
        return new GiftCardFragment();
    }

    public GiftCardFragment() {}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_card, container, false);

        discord = view.findViewById(R.id.discord);
        insta = view.findViewById(R.id.insta);
        code = view.findViewById(R.id.code);
        use = view.findViewById(R.id.use);
        info = view.findViewById(R.id.info);
        discord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.goDiscord(getContext());
            }
        });
        insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.goInstagram(getContext());
            }
        });
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is counted on the raw text, spaces included. "abcd" (4 characters) is
                // cleared, while "abcde" (5) is sent.
                if(code.getText().toString().length()>=5) {
                    // Hiding the button before the request keeps a second tap from posting the
                    // same code while the first request is pending.
                    use.setVisibility(View.GONE);
                    new Request<ResponseMessage>()
                            .addListener(
                                    ResponseMessage.class,
                                    new ClassListener<ResponseMessage>() {
                                        @Override
                                        public boolean onData(ResponseMessage responseMessage) {
                                            if(responseMessage==null){
                                                Helper.getActivity().onBackPressed();
                                            }else{
                                                // A response without a message leaves the current
                                                // info text unchanged.
                                                if(responseMessage.getMessage()!=null) {
                                                    info.setText(responseMessage.getMessage());
                                                }
                                            }
                                            return false;
                                        }
                                    }
                            )
                            .addParams("code", code.getText().toString())
                            .post(AppUrl.USE_GIFT_CARD);
                }else{
                    info.setText("");
                    code.setText("");
                }

            }

        });
        return view;
    }


}
