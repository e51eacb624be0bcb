/*
 * Shows the user's extras in a list. The list is fetched from the server when it is empty, and
 * fetched again whenever a row reports success. The initial GET and the collect button's post both
 * fill the same userExtras list. When the fragment is opened from the store, that list keeps only
 * unowned items. setItems then fills in prices from ProductHelper, adds up the ready counts of
 * owned extras and decides whether the collect button appears. The adapter reads userExtras
 * directly, so each change to the list is followed by a new adapter or a notify call.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.UserExtra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserExtrasFragment extends Fragment {

    /**
     * When true, only extras the user does not own are kept, and the collect button is never
     * shown.
     */
    private boolean fromStore = false;
    /**
     * Sum of getReady() over owned extras whose ready count is positive. setItems resets it to
     * zero and recomputes it on every call.
     */
    private int totalReady = 0;

    public static UserExtrasFragment newInstance(boolean fromStore) {
        UserExtrasFragment fragment = new UserExtrasFragment();
        Bundle bundle = new Bundle();

        // Set on the instance field; the bundle passed to setArguments does not carry it.
        fragment.fromStore = fromStore;

        fragment.setArguments(bundle);
        return fragment;
    }

    private RecyclerView list;
    private List<UserExtra> userExtras = new ArrayList<>();
    private UserExtrasAdapter adapter;
    private MaterialButton collect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_extras, container, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        list = view.findViewById(R.id.comp_list);
        collect = view.findViewById(R.id.collect);

        list.setLayoutManager(linearLayoutManager);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserExtrasAdapter();
        list.setAdapter(adapter);

        // The fetch runs only when nothing is loaded yet, so recreating the view while the field
        // still holds data skips the network call.
        if (userExtras.size() == 0) {
            getExtras();
        }

        // Hidden until setItems finds a positive ready total outside the store.
        collect.setVisibility(View.GONE);
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hidden as soon as it is tapped; it becomes visible again only when a later
                // setItems call finds something to collect.
                collect.setVisibility(View.GONE);
                // Posts to the collect endpoint and reads the response as an extras array. The
                // response is filtered and passed to setItems exactly like the initial GET.
                new Request<UserExtra[]>(getContext()).
                        addListener(UserExtra[].class, new ClassListener<UserExtra[]>() {
                            @Override
                            public boolean onData(UserExtra[] extras) {
                                userExtras.clear();
                                if (fromStore) {
                                    for (UserExtra userExtra : extras) {
                                        if (!userExtra.isOwned())
                                            userExtras.add(userExtra);
                                    }
                                } else {
                                    userExtras.addAll(Arrays.asList(extras));
                                }
                                setItems();
                                return false;
                            }
                        }).post(AppUrl.COLLECT_USER_EXTRA);
            }
        });
        return view;
    }

    /**
     * Empties the list and attaches a fresh adapter before requesting, so the screen is blank
     * while the GET is in flight. The same reload runs when a row's ProductOkListener reports OK.
     * Any exception is swallowed.
     */
    private void getExtras() {
        try {
            userExtras.clear();
            adapter.notifyDataSetChanged();
            adapter = new UserExtrasAdapter();
            list.setAdapter(adapter);
            new Request<UserExtra[]>(getContext())
                    .addListener(UserExtra[].class, new ClassListener<UserExtra[]>() {
                        @Override
                        public boolean onData(UserExtra[] userExtras) {
                            // The parameter shadows the field, so the field is reached through
                            // UserExtrasFragment.this.
                            UserExtrasFragment.this.userExtras.clear();

                            if (fromStore) {
                                for (UserExtra userExtra : userExtras) {
                                    if (!userExtra.isOwned())
                                        UserExtrasFragment.this.userExtras.add(userExtra);
                                }
                            } else {
                                UserExtrasFragment.this.userExtras.addAll(Arrays.asList(userExtras));
                            }
                            setItems();
                            return false;
                        }
                    })
                    .init(AppUrl.GET_USER_EXTRAS);
        } catch (Exception ex) {

        }
    }

    /**
     * Sets each extra's product price from ProductHelper by SKU, then adds up ready counts.
     * Example: owned extras with ready 2 and 3, plus an unowned one with ready 5, give totalReady
     * 5. The button then shows unless fromStore is set. An exception partway through skips the
     * adapter refresh and the button update.
     */
    private void setItems() {
        totalReady = 0;
        try {
            for (int i = 0; i < userExtras.size(); i++) {
                userExtras.get(i).getProduct().setPrice(ProductHelper.getPrice(userExtras.get(i).getProduct().getSku()));
                // Unowned extras are left out of the total even when their ready value is
                // positive.
                if (userExtras.get(i).isOwned() && userExtras.get(i).getReady() > 0) {
                    totalReady = totalReady + userExtras.get(i).getReady();
                }
            }
            adapter.notifyDataSetChanged();
            // Attaching a new adapter, rather than only notifying, makes the list bind every row
            // again from scratch.
            adapter = new UserExtrasAdapter();
            list.setAdapter(adapter);

            if (totalReady > 0 && !fromStore) {
                collect.setVisibility(View.VISIBLE);
            } else {
                collect.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Binds each UserExtra to its row's SubsView and hands it a callback that reloads the whole
     * list.
     */
    public class UserExtrasAdapter extends RecyclerView.Adapter<UserExtrasAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_user_extra, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {

            try {
                UserExtra data = userExtras.get(pos);


                Log.d("DEV___", "onBindViewHolder: " + data.getProduct().getImgUrl());

                // Passes the extra to SubsView. When its ProductOkListener reports OK, the
                // fragment refetches everything through getExtras.
                holder.sub.init(data, new ProductHelper.ProductOkListener() {
                    @Override
                    public void onOK(ResponseMessage responseMessage) {
                        getExtras();
                    }
                });

            } catch (Exception ex) {

            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's shared list, so the count follows every change made to
            // userExtras.
            return userExtras.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final SubsView sub;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                sub = mView.findViewById(R.id.sub);
            }

        }
    }
}
