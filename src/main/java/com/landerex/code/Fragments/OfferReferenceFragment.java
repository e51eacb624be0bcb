/*
 * Shows referral earnings: three animated counters and a list of referred users with their gold
 * and time left. The RefOffers given to newInstance is kept in a field. show copies it into the
 * counters, the collect card and the user list that the adapter reads. Tapping the collect card
 * posts a request, and its reply replaces refOffers and runs show again.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daasuu.cat.CountAnimationTextView;
import com.google.android.material.card.MaterialCardView;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.UtilHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.RefOffers;
import com.landerex.code.models.User;

import java.util.ArrayList;
import java.util.List;

public class OfferReferenceFragment extends Fragment {
    private String TAG = "OfferReferenceFragment";
    private RecyclerView recyclerView;
    private OfferReferenceAdapter adapter;
    private List<User> mValues = new ArrayList<>();
    private RefOffers refOffers;
    private CountAnimationTextView limit_me, limit_ref, total;
    private MaterialCardView collect, info;


    /**
     * The arguments bundle stays empty. The data is only held in the refOffers field.
     */
    public static OfferReferenceFragment newInstance(RefOffers ref) {
        OfferReferenceFragment fragment = new OfferReferenceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.refOffers = ref;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_reference_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        limit_me = view.findViewById(R.id.limit_me);
        limit_ref = view.findViewById(R.id.limit_ref);
        total = view.findViewById(R.id.total);
        collect = view.findViewById(R.id.collect);
        info = view.findViewById(R.id.info);
        adapter = new OfferReferenceAdapter();
        // Set the adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Called after the adapter exists, because show notifies it. With no data show returns at
        // once and the views keep their layout defaults.
        show();

        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is hidden on tap so no second collect post goes out. show makes it
                // visible again only if the reply's collect amount is non-zero.
                collect.setVisibility(View.INVISIBLE);
                new Request<RefOffers>().addListener(RefOffers.class, new ClassListener<RefOffers>() {
                    @Override
                    public boolean onData(RefOffers data) {
                        refOffers = data;
                        show();
                        return false;
                    }
                }).post(AppUrl.COLLECT_REF_OFFERS);
            }
        });

        return view;
    }

    public void show() {
        if (refOffers == null) return;
        // Zero is written as plain text. Any other value counts up from 0 over 1500 ms in Helper's
        // decimal format.
        if (refOffers.getMeOffers() == 0) {
            limit_me.setText("0");
        } else {
            limit_me.setAnimationDuration(1500).setDecimalFormat(Helper.getDecimalFormat()).countAnimation(0, refOffers.getMeOffers());
        }

        if (refOffers.getTotalRefGg() == 0) {
            limit_ref.setText("0");
        } else {
            limit_ref.setAnimationDuration(1500).setDecimalFormat(Helper.getDecimalFormat()).countAnimation(0, refOffers.getTotalRefGg());
        }

        // INVISIBLE hides the card but keeps its space in the layout. total is only updated when
        // there is something to collect, so otherwise it keeps its last value.
        if (refOffers.getCollect() == 0) {
            collect.setVisibility(View.INVISIBLE);
        } else {
            collect.setVisibility(View.VISIBLE);
            total.setAnimationDuration(1500).setDecimalFormat(Helper.getDecimalFormat()).countAnimation(0, refOffers.getCollect());
        }


        // Clear then addAll replaces the rows with the latest users, and notifyDataSetChanged
        // redraws every row.
        mValues.clear();
        mValues.addAll(refOffers.getRefUsers());
        adapter.notifyDataSetChanged();
    }


    public class OfferReferenceAdapter extends RecyclerView.Adapter<OfferReferenceAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_offer_reference, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            User user = mValues.get(position);
            holder.user_name.setText(user.getName());
            holder.time.setText(UtilHelper.formatTime(getContext(), user.getLastLogin()));

            // With no photo URL the default icon is used. The same icon is shown if loading fails,
            // and loaded photos are centre-cropped and then cropped to a circle.
            if (user.getPhotoUrl() == null) {
                holder.user_image.setImageResource(R.drawable.user_icon);
            } else {
                Glide.with(getContext()).load(user.getPhotoUrl()).error(R.drawable.user_icon).centerCrop().apply(RequestOptions.circleCropTransform()).into(holder.user_image);
            }
            // With zero gold the counter is removed from the row. Otherwise it animates up from 0.
            if (user.getGold() == 0) {
                holder.gg.setVisibility(View.GONE);
            } else {
                holder.gg.setVisibility(View.VISIBLE);
                holder.gg.setAnimationDuration(1500).setDecimalFormat(Helper.getDecimalFormat()).countAnimation(0, user.getGold());
            }

            // This text replaces the formatted last-login time set above and shows the remaining
            // time inside the localized message.
            holder.time.setText(getString(R.string.you_must_collect, UtilHelper.remainingTime(getContext(), user.getLastLogin())));
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView user_image;
            public final TextView user_name, time;
            public final CountAnimationTextView gg;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                user_image = view.findViewById(R.id.user_image);
                user_name = view.findViewById(R.id.user_name);
                gg = view.findViewById(R.id.gg);
                time = view.findViewById(R.id.time);

            }
        }
    }
}
