/*
 * Shows a referral summary and the list of referred users, both taken from a RefOffers object
 * given to newInstance. show writes the counts, the totals and the current user's id into the info
 * text through a formatted string resource. It then copies getYourRefs into mValues, which the
 * adapter reads. Each row shows the user's name, an online or last-login line, a circular avatar
 * and an animated gold count.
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
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.UtilHelper;
import com.landerex.code.models.RefOffers;
import com.landerex.code.models.User;

import java.util.ArrayList;
import java.util.List;

public class UserReferencesFragment extends Fragment {
    private String TAG = "OfferReferenceFragment";

    private TextView info;
    private RecyclerView recyclerView;
    private RefOffers refOffers;


    public static UserReferencesFragment newInstance(RefOffers refOffers) {

        UserReferencesFragment userReferencesFragment = new UserReferencesFragment();
        userReferencesFragment.setArguments(new Bundle());
        // Kept in a field rather than in the arguments bundle.
        userReferencesFragment.refOffers = refOffers;
        return userReferencesFragment;
    }

    private UserReferencesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_user_references_list, container, false);

        recyclerView = view.findViewById(R.id.list);


        info = view.findViewById(R.id.info);
        adapter = new UserReferencesAdapter();

        LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter is attached, because show notifies it.
        show();
        return view;
    }

    public class UserReferencesAdapter extends RecyclerView.Adapter<UserReferencesAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_offer_reference, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int idx) {

            // mValues is the fragment's list, filled only by show.
            User user = mValues.get(idx);

            holder.user_name.setText(user.getName());

            // The code treats a non-null Steam id as online. Otherwise the last login time is
            // formatted into the text.
            if (user.getSteamId() != null) {
                holder.time.setText(getString(R.string.online));
                // The color is set in both branches so a recycled row does not keep the other
                // branch's color.
                holder.time.setTextColor(getResources().getColor(R.color.green));
            } else {
                holder.time.setTextColor(getResources().getColor(R.color.text));
                holder.time.setText(getString(R.string.last_login, UtilHelper.formatTime(getContext(), user.getLastLogin())));
            }

            // With no photo URL, the default icon is set directly. With one, Glide loads it
            // center-cropped and then circle-cropped, falling back to the same icon on error.
            if (user.getPhotoUrl() == null) {
                holder.user_image.setImageResource(R.drawable.user_icon);
            } else {
                Glide.with(getContext()).load(user.getPhotoUrl()).
                        error(R.drawable.user_icon).centerCrop().
                        apply(RequestOptions.circleCropTransform()).
                        into(holder.user_image);
            }


            // Zero gold hides the counter. Any other value counts up from 0 over 1500 ms using the
            // app's decimal format.
            if (user.getGold() == 0) {
                holder.gg.setVisibility(View.GONE);
            } else {
                holder.gg.setVisibility(View.VISIBLE);

                holder.gg.setAnimationDuration(1500)
                        .setDecimalFormat(Helper.getDecimalFormat())
                        .countAnimation(0, user.getGold());
            }

        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView user_image;
            public final TextView time;
            public final TextView user_name;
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

    private List<User> mValues = new ArrayList<>();

    public void show() {
        // Without a RefOffers object, the info text and the list are left unfilled.
        if (refOffers == null) {
            return;
        }
        // Four string arguments fill the format: referral count, total gold, collected amount and
        // the current user's id.
        info.setText(getString(R.string.reference_info, String.valueOf(refOffers.getRefCount()), String.valueOf(refOffers.getRefsTotalGg()), String.valueOf(refOffers.getCollectedAllRefOffer()),
                String.valueOf(Helper.getUser().getId())));

        mValues.clear();
        // Replaces rather than appends, so calling show again does not duplicate rows.
        mValues.addAll(refOffers.getYourRefs());
        adapter.notifyDataSetChanged();

    }

}
