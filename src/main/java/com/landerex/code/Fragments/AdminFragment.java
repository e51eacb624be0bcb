/*
 * Shows the admin screen. It inflates the layout, fires one GET request for the admin info text
 * and renders the reply as HTML in admin_info. The two buttons hand navigation to the activity
 * from Helper.getActivity(): one opens the chats list and the other opens the user variables
 * screen. The request listener writes into admin_info, so the view lookups must finish before the
 * request is built.
 */
package com.landerex.code.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;

public class  AdminFragment extends Fragment {


    private  TextView admin_info;
    private MaterialButton go_user_vars;
    private MaterialButton go_tickets;

    /**
     * Sets an empty arguments Bundle; nothing is stored in it or read back from it.
     */
    public static AdminFragment newInstance() {
        AdminFragment fragment = new AdminFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin, container, false);

        admin_info = view.findViewById(R.id.admin_info);
        go_user_vars = view.findViewById(R.id.go_user_vars);
        go_tickets = view.findViewById(R.id.go_tickets);
        // Sent on every view creation, so the text is fetched again each time the view is rebuilt.
        // A null reply or a reply with a null message leaves admin_info as the layout defines it.
        new Request<ResponseMessage>(getContext())
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage message) {
                        if (message != null) {
                            if (message.getMessage() != null) {
                                // Html.fromHtml with a flags argument exists from API 24 (N), and
                                // flag 0 is the legacy mode; older devices fall back to the
                                // single-argument overload.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    admin_info.setText(Html.fromHtml(message.getMessage(), 0), TextView.BufferType.SPANNABLE);
                                }else {
                                    admin_info.setText(Html.fromHtml(message.getMessage()), TextView.BufferType.SPANNABLE);
                                }

                            }
                        }
                        return false;
                    }
                }).get(AppUrl.GET_ADMIN_INFO);
        go_tickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity swaps the shown fragment, so this fragment is replaced rather than
                // stacked.
                Helper.getActivity().setFragment(ChatsFragment.newInstance(1));
            }
        });
        go_user_vars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getActivity().setFragment(UserVarsFragment.newInstance());

            }
        });
        return view;
    }

}
