/*
 * Shows a tip's items as a shuffled three-column grid of chests, loaded from the server by the id
 * in the fragment arguments. If the server reports the tip as not owned, the fragment backs out.
 * Owned items show as open chests. Tapping a closed chest checks the rights cost through the gold
 * helper, marks it owned locally, plays the reward animation and posts the purchase, then stores
 * the user from the reply and syncs the gold display. A static counter shared by all instances
 * shows an interstitial at regular numbers of opened chests.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.Reward;
import com.landerex.code.models.Tip;
import com.landerex.code.models.TipItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TipFragment extends Fragment {

    private static String ARG_ID = "arg_id";
    private int id;
    private Tip tip;
    private RecyclerView list;
    private TipItemsAdapter adapter;
    private List<TipItem> items = new ArrayList<>();
    /**
     * Shared by all TipFragments and incremented once per opened chest, with an ad when it is
     * divisible by 5. Starting at -2, the first open gives -1 (no ad) and the second gives 0 (ad),
     * then every fifth open after that: the 7th, the 12th and so on.
     */
    private static int adCount = -2;

    public TipFragment() {
    }

    public static TipFragment newInstance(int id) {
        TipFragment fragment = new TipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, id stays 0 and is still sent to the server.
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tip_list, container, false);

        list = view.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new TipItemsAdapter();
        list.setAdapter(adapter);

        get();

        return view;
    }

    private void get() {
        new Request(getContext()).addListener(Tip.class, new ClassListener<Tip>() {
            @Override
            public boolean onData(Tip data) {

                // A tip the user does not own closes the screen instead of listing its items.
                if (!data.isOwned()){
                    getActivity().onBackPressed();
                    return false;
                }

                tip = data;
                setItems(tip.getItems());
                return false;
            }
        }).addParams("id", id).get(AppUrl.GET_TIP);
    }


    /**
     * Copies into the fragment's own list and shuffles it, so grid order changes on every load and
     * click positions index the shuffled list.
     */
    public void setItems(List<TipItem> items1) {
        items.clear();
        items.addAll(items1);
        Collections.shuffle(items);
        adapter.notifyDataSetChanged();
    }


    /**
     * Holds no data of its own and reads the fragment's items list directly, so any change to that
     * list needs a notify call.
     */
    public class TipItemsAdapter extends RecyclerView.Adapter<TipItemsAdapter.ViewHolder> {

        public TipItemsAdapter() {
            TipFragment.this.items = items;
        }

        @Override
        public TipItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_tip, parent, false);
            return new TipItemsAdapter.ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(final TipItemsAdapter.ViewHolder holder, final int pos) {

            final TipItem item = items.get(pos);
            // Both branches set every field because holders are recycled and may still show
            // another item's state.
            if (item.isOwned()){
                holder.shimmer_view_container.hideShimmer();
                holder.buy.setText("");
                holder.buy.setVisibility(View.GONE);
                holder.buy_icon.setVisibility(View.GONE);
                holder.icon.setImageResource(R.drawable.chest_open);
            }else {
                holder.shimmer_view_container.showShimmer(true);

                // A closed chest shows its rights cost as its label.
                holder.buy.setText(String.valueOf(item.getRightCount()));
                holder.buy.setVisibility(View.VISIBLE);
                holder.buy_icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.chest_close);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickTipItem(pos);
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView buy;
            public final ImageView icon;
            public final ImageView buy_icon;
            public final ShimmerFrameLayout shimmer_view_container;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                buy = view.findViewById(R.id.buy);
                icon = view.findViewById(R.id.icon);
                buy_icon = view.findViewById(R.id.buy_icon);
                shimmer_view_container = view.findViewById(R.id.shimmer_view_container);
            }
        }
    }



    private void clickTipItem(int position) {

        TipItem item = items.get(position);

        try {
            // Taps on an open chest are ignored.
            if (item.isOwned()) return;

            // If the gold helper rejects the cost, nothing changes.
            if (!Helper.getActivity().getGoldHelper().totalRightOk(item.getRightCount())) return;

            // Marked owned and redrawn before the server call, so the chest opens at once.
            items.get(position).setOwned(true);
            adapter.notifyItemChanged(position);


            Reward reward = new Reward();
            // The value must parse as an int; a parse failure throws and is caught at the end of
            // this method.
            reward.setReward(Integer.parseInt(item.getValue()));

            // Only "gg", "right" and "key" map to reward types; any other type returns here, so no
            // animation, purchase request or ad count happens.
            if (item.getType().equals("gg")){
                reward.setItemType(AllTypes.ITEM_GG);
            }else if (item.getType().equals("right")){
                reward.setItemType(AllTypes.ITEM_TIP);
            }else if (item.getType().equals("key")){
                reward.setItemType(AllTypes.ITEM_KEY);
            }else {
                return;
            }

            Helper.getActivity().rewardAnim(reward);

            new Request(getContext()).addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                @Override
                public boolean onData(ResponseMessage data) {
                    // The user is stored only when the reply carries one. Each step has its own
                    // catch, so the gold sync still runs if storing the user fails.
                    if (data != null && data.getUser() != null){
                        try {
                            Helper.setUser(getContext(), data.getUser());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Helper.getActivity().getGoldHelper().syncGoldUi();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            }).addParams("id", item.getId()).post(AppUrl.BUY_TIP_ITEM);

            adCount++;
            if (adCount % 5 == 0){
                Helper.showInterstitialDrabeTra("tip");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
