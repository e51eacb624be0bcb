/*
 * Shows one of the shared dash's three offer lists in a RecyclerView, with an empty message when
 * the list has no offers. The list is copied from the dash on each resume and whenever the
 * activity's update listener calls show. Tapping a row starts ManraOfferActivity with the offer as
 * JSON and the tab index.
 */
package com.drabetra.drabetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drabetra.drabetra.helpers.Helper;
import com.drabetra.drabetra.models.MOffer;
import com.drabetra.drabetra.models.MOfferDash;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the offer wall: index 0 the new offers, 1 those in progress, 2 the completed ones.
 * A row opens ManraOfferActivity with the offer and this index.
 */
public class ManraOffersFragment extends Fragment {

    private static final String INDEX = "index";
    /**
     * A copy of the dash list that the adapter reads. show refills it, so changes to the dash
     * reach the screen only through show.
     */
    private final List<MOffer> offers = new ArrayList<>();
    private final OfferAdapter adapter = new OfferAdapter();
    private TextView nothing;
    private int index;

    /**
     * The index goes into the arguments, so it survives the system recreating the fragment.
     */
    public static ManraOffersFragment newInstance(int index) {
        ManraOffersFragment fragment = new ManraOffersFragment();
        Bundle args = new Bundle();
        args.putInt(INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manra_offers, container, false);
        // Set together with the views, so it is in place before show runs from onResume.
        index = requireArguments().getInt(INDEX);
        nothing = view.findViewById(R.id.nothing);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        show();
    }

    public void show() {
        offers.clear();
        // If the wall has no offers, the list stays empty and the empty message shows.
        MOfferDash dash = ManraOfferInit.isInited() ? ManraOfferInit.getInstance().getManraOfferDash() : null;
        if (dash != null) {
            // Any index other than 0 or 1 shows the completed list.
            offers.addAll(index == 0 ? dash.getOffers() : index == 1 ? dash.getInProgress() : dash.getCompleted());
        }
        nothing.setVisibility(offers.isEmpty() ? View.VISIBLE : View.GONE);
        // The whole list is replaced, hence a full data-set change.
        adapter.notifyDataSetChanged();
    }

    private class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.manra_offer_wall_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MOffer offer = offers.get(position);
            holder.title.setText(offer.getTitle());
            holder.info.setText(offer.getInfo());
            // The reward text is formatted from the offer's total and the wall's virtual currency.
            holder.reward.setText(getString(R.string.m_offer_reward, offer.getTotalReward(), ManraOfferInit.getInstance().getVirtualCurrency()));
            Glide.with(holder.icon).load(offer.getIcon()).into(holder.icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The offer is passed as JSON, so the next screen gets its own copy, which
                    // does not follow later changes to the dash.
                    startActivity(new Intent(getContext(), ManraOfferActivity.class)
                            .putExtra("offer", Helper.getGson().toJson(offer))
                            .putExtra("index", index));
                }
            });
        }

        @Override
        public int getItemCount() {
            return offers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView title;
            final TextView info;
            final TextView reward;

            ViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.icon);
                title = view.findViewById(R.id.title);
                info = view.findViewById(R.id.info);
                reward = view.findViewById(R.id.reward);
            }
        }
    }
}
