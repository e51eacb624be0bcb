/*
 * Shows a vertical list of winners, optionally for a single user. newInstance stores the user id
 * in the arguments bundle, and onCreate reads it back. onCreateView then builds a list-mode
 * WinnersAdapter with that id, and the adapter starts loading when it is constructed.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landerex.code.R;

public class WinnersFragment extends Fragment {

    /**
     * Bundle key written by newInstance(int) and read back in onCreate.
     */
    private static String ARG = "user_id";
    String TAG = "WinnersFragment";
    private RecyclerView list;
    /**
     * Stays 0 with the no-argument factory, because getInt also returns 0 when the key is absent.
     */
    private int userId = 0;

    public static WinnersFragment newInstance() {
        WinnersFragment fragment = new WinnersFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static WinnersFragment newInstance(int userId) {
        WinnersFragment fragment = new WinnersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getInt(ARG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_winners, container, false);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each time the view is recreated, a new adapter is built, and with it a new fetch
        // starting from page 0.
        list.setAdapter(new WinnersAdapter(getContext(),userId));
        return view;
    }

}
