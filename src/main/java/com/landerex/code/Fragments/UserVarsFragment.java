/*
 * Lists user variable changes, either a new name or a new profile image, and lets the viewer
 * accept or reject each one. get fetches the changes into vars and refreshes the adapter. Each
 * row's two buttons call accept, which removes the row locally at once and then posts the decision
 * with the change id. Depending on the change type, a row shows the user's current name or photo
 * next to the proposed value.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.UserVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserVarsFragment extends Fragment implements AllTypes {

    private String TAG = "UserVarsFragment";

    private boolean isAdmin = false;


    private RecyclerView list;

    /**
     * Shared with the adapter. accept removes entries from it by adapter position.
     */
    private List<UserVar> vars = new ArrayList<>();
    private UserVarsAdapter adapter;

    public static UserVarsFragment newInstance() {
        UserVarsFragment fragment = new UserVarsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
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
        View view = inflater.inflate(R.layout.fragment_user_vars, container, false);


        list = view.findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(linearLayoutManager);

        adapter = new UserVarsAdapter();
        list.setAdapter(adapter);

        get();
        return view;
    }

    /**
     * Replaces the whole list with the server response and notifies the adapter.
     */
    private void get() {
        new Request<UserVar[]>().addListener(UserVar[].class, new ClassListener<UserVar[]>() {
            @Override
            public boolean onData(UserVar[] o) {
                vars.clear();
                vars.addAll(Arrays.asList(o));
                adapter.notifyDataSetChanged();
                return false;
            }
        }).get(AppUrl.GET_USER_VARIABLE_CHANGES);
    }

    public class UserVarsAdapter extends RecyclerView.Adapter<UserVarsAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.var_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {
            final UserVar var = vars.get(pos);

            // Only new_user_name and new_user_image are handled. A row of any other type keeps its
            // layout's default visibility and content.
            if (var.getType().equals("new_user_name")) {
                holder.image.setVisibility(View.GONE);
                holder.name.setVisibility(View.VISIBLE);

                // The user's current name goes on the old side, and the variable value, the
                // proposed name, goes on the new side.
                holder.old_user_name.setText(var.getUser().getName());
                holder.new_user_name.setText(var.getVariable());

            } else if (var.getType().equals("new_user_image")) {
                holder.image.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.GONE);

                // The current photo URL and the proposed image URL are both loaded with the same
                // circular crop and the same default icon on error.
                Glide.with(getContext()).load(var.getUser().getPhotoUrl()).
                        error(R.drawable.user_icon).centerCrop().
                        apply(RequestOptions.circleCropTransform()).
                        into(holder.old_user_image);

                Glide.with(getContext()).load(var.getVariable()).
                        error(R.drawable.user_icon).centerCrop().
                        apply(RequestOptions.circleCropTransform()).
                        into(holder.new_user_image);
            }

            // Positions shift after removals, so read the current one at click time
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The holder reports NO_POSITION while it is being removed or before layout,
                    // and the tap is ignored in that case.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        accept(true, var.getId(), position);
                    }
                }
            });
            holder.dont_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        accept(false, var.getId(), position);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return vars.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives each row its own view type, so RecyclerView only reuses
            // a holder for a row at that same position.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final LinearLayout name;
            public final LinearLayout image;
            public final ImageView old_user_image;
            public final ImageView new_user_image;
            public final TextView old_user_name;
            public final TextView new_user_name;
            public final MaterialButton accept;
            public final MaterialButton dont_accept;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                name = view.findViewById(R.id.name);
                image = view.findViewById(R.id.image);
                old_user_image = view.findViewById(R.id.old_user_image);
                new_user_image = view.findViewById(R.id.new_user_image);
                old_user_name = view.findViewById(R.id.old_user_name);
                new_user_name = view.findViewById(R.id.new_user_name);
                accept = view.findViewById(R.id.accept);
                dont_accept = view.findViewById(R.id.dont_accept);


            }

        }
    }

    /**
     * Removes the row and notifies the removal, then posts the id with accept sent as 1 or 0. The
     * row stays removed whatever the post returns.
     */
    private void accept(boolean isAccept, int id, int position) {

        Log.d(TAG, "accept: " + isAccept + " " + id + " " + position);

        // position must be within vars. The click handlers pass the holder's current adapter
        // position, which stays aligned with vars because each removal is reported with
        // notifyItemRemoved.
        vars.remove(position);
        adapter.notifyItemRemoved(position);

        new Request<ResponseMessage>().
                addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage okData) {
                        // Shows a success toast only; the ResponseMessage content is not read.
                        Toast.makeText(Helper.getActivity(), Helper.getActivity().getString(R.string.okay), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                })
                .addParams("id", id)
                .addParams("accept", isAccept ? 1 : 0)
                .post(AppUrl.SET_USER_VARIABLE_CHANGE);
    }

}
