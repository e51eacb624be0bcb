/*
 * Shows one leaderboard list for the type passed to newInstance. get() requests AppUrl.TOP_USERS
 * with that type as a parameter and softCache. The callback replaces the shared list and notifies
 * the adapter. Each row shows the rank from its position, the photo, name and gold amount, a badge
 * for leader accounts, and a highlight for the current user. Tapping a row opens that user's
 * profile.
 */
package com.landerex.code.Fragments;

import android.content.Context;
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
import com.google.android.material.card.MaterialCardView;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopUsersFragment extends Fragment {

    /**
     * Bundle key for the leaderboard type.
     */
    private static final String TYPE = "type";
    /**
     * Type codes, of which this class uses only TYPE_TOP_GG as its default; TopDashFragment passes
     * the server's getType() values instead.
     */
    public static int TYPE_TOP_GG=1;
    public static int TYPE_TOP_REF=2;
    public static int TYPE_WEEKLY_SPENDING_GG=3;
    public static int TYPE_WEEKLY_SPENDING_TIP=4;
    public static int TYPE_OFFER=5;
    private int type=TYPE_TOP_GG;

    private TopUsersAdapter adapter;

    public TopUsersFragment() {
    }


    public static TopUsersFragment newInstance(int type) {
        TopUsersFragment fragment = new TopUsersFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With arguments from newInstance the key is always present; a Bundle without it would
            // give 0 here.
            type = getArguments().getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_users_list, container, false);


        // Set the adapter
        if (view instanceof RecyclerView) {
            // The layout's root is itself the RecyclerView, so it is used directly.
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            recyclerView.setAdapter(adapter=new TopUsersAdapter());

        }
        get();
        return view;
    }
    /**
     * Read by the adapter by position and refilled in place by get(); list order is the displayed
     * ranking.
     */
    private List<User> list=new ArrayList<>();


    private void get() {
        Request request = new Request();
        request.addListener(User[].class, new ClassListener<User[]>() {
            @Override
            public boolean onData(User[] object) {
                // Contents are replaced rather than the reference, because the adapter reads this
                // list.
                list.clear();
                list.addAll(Arrays.asList(object));
                adapter.notifyDataSetChanged();
                return false;
            }
        }).softCache().addParams("type",type).get(AppUrl.TOP_USERS);
    }

    public class TopUsersAdapter extends RecyclerView.Adapter<TopUsersAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_top_users_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final User data = list.get(position);
            // A literal "null" string is treated like a missing URL; both show the default icon.
            if (data.getPhotoUrl()==null|| data.getPhotoUrl().equals("null")){
                holder.user_image.setImageResource(R.drawable.user_icon);
            }
            else {
                // error() falls back to the same default icon if loading fails, and the circle
                // crop keeps avatars round.
                Glide.with(getContext()).load(data.getPhotoUrl()).error(R.drawable.user_icon).centerCrop().apply(RequestOptions.circleCropTransform()).into(holder.user_image);

            }

            // Both branches set a color because holders are recycled; without the else, a reused
            // card would stay blue after showing the current user.
            if (data.getId().equals(Helper.getUser().getId()))
                holder.card.setBackgroundColor(getContext().getResources().getColor(R.color.blue));
            else
                holder.card.setBackgroundColor(getContext().getResources().getColor(R.color.card_back));

            // INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned.
            if (data.getAuth() == AllTypes.AUTH_LEADERS)
                holder.top_user.setVisibility(View.VISIBLE);
            else
                holder.top_user.setVisibility(View.INVISIBLE);

            // Rank is one-based, so position 0 shows "1".
            holder.pos.setText(""+(position+1));
            holder.name.setText(data.getName());
            holder.count.setText(Helper.getDecimalString(data.getGold()));

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions during navigation are printed instead of crashing the tap.
                    try {

                        Helper.getActivity().setFragment(ProfileFragment.newInstance(data.getIntegerId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView pos;
            public final TextView name;
            public final TextView count;
            public final ImageView user_image;
            public final ImageView top_user;
            public final MaterialCardView card;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                card=view.findViewById(R.id.card);
                pos = view.findViewById(R.id.pos);
                name = view.findViewById(R.id.name);
                count = view.findViewById(R.id.count);
                user_image = view.findViewById(R.id.user_image);
                top_user = view.findViewById(R.id.top_user);

            }

        }
    }
}
