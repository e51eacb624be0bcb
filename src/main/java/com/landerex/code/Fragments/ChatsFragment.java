/*
 * Shows a scrolling list of chats fetched from the server, filtered by the type passed to
 * newInstance. onCreateView builds the RecyclerView and attaches a ChatAdapter. Each onResume
 * calls get(), which requests AppUrl.GET_CHATS with that type, swaps the chats list for the
 * response and tells the adapter to redraw. The inner adapter binds one Chat per row (card colour,
 * title, round icon, latest message with its time), and a tap replaces the current screen with a
 * ChatFragment for that chat. The adapter reads the fragment's chats field directly, so both share
 * that list.
 */
package com.landerex.code.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.landerex.code.UtilHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatsFragment extends Fragment  implements AllTypes {
    private String TAG = "ChatsFragment";
    /**
     * Sent as the "type" parameter of every chats request; newInstance sets it directly on the
     * instance, not through the arguments bundle.
     */
    private int type = 0;

    /**
     * Starts empty, so getItemCount returns 0 until the first response arrives; get() replaces the
     * whole list rather than adding to it.
     */
    private List<Chat> chats = new ArrayList<>();
    private RecyclerView list;
    private ChatAdapter adapter;





    public ChatsFragment() {
    }

    /**
     * Creates the fragment with an empty arguments bundle and stores the given type in the field
     * that get() sends.
     */
    public static ChatsFragment newInstance(int type) {
        ChatsFragment fragment = new ChatsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.type=type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chats, container, false);
        list=view.findViewById(R.id.list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        list.setLayoutManager(linearLayoutManager);

        // The adapter is attached here, before onResume, so the adapter field is already set when
        // get() runs and its listener calls notifyDataSetChanged.
        adapter=new ChatAdapter();
        list.setAdapter(adapter);

        return view;
    }

    /**
     * Fetches the chats for the current type; the listener wraps the returned array in a
     * fixed-size list with Arrays.asList and calls notifyDataSetChanged, so every row is rebound
     * from the new data.
     */
    private void get(){

        new Request()
                .addListener(Chat[].class, new ClassListener<Chat[]>() {
                    @Override
                    public boolean onData(Chat[] data) {
                        chats= Arrays.asList(data);
                        adapter.notifyDataSetChanged();
                        return false;
                    }
                })
                .addParams("type",type)
                .get(AppUrl.GET_CHATS);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again each time this fragment resumes, not only when it is first
        // created.
        Log.d(TAG, "onResume: ");
        get();

    }

    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder>{

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_chats_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // position indexes the shared chats list that getItemCount sizes, so the two stay in
            // step as long as the list is only replaced together with notifyDataSetChanged.
            final Chat data = chats.get(position);
            // Color.parseColor accepts strings such as "#FF0000" and throws for anything it cannot
            // parse, including a null colour; any exception falls back to the card_back colour
            // resource.
            try {
                holder.card.setCardBackgroundColor(Color.parseColor(data.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
                holder.card.setCardBackgroundColor(getResources().getColor(R.color.card_back));
            }
            holder.title.setText(data.getTitle());
            // Glide loads the icon URL into the ImageView, crops it to the centre and then to a
            // circle, and shows the chat drawable if loading fails.
            Glide.with(getContext())
                    .load(data.getIcon())
                    .error(R.drawable.chat)
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.icon);

            // The message and time are set only when the chat has a last message. With a sender
            // the text reads as the sender's name, " : ", then the message; without one, the
            // message alone.
            if (data.getLastMessage() != null) {
                if (data.getLastMessage().getUser() != null) {
                    holder.message.setText(data.getLastMessage().getUser().getName() + " : " + data.getLastMessage().getMessage());
                } else {
                    holder.message.setText(data.getLastMessage().getMessage());
                }
                holder.time.setText(UtilHelper.formatTime(getContext(),data.getLastMessage().getTime()));
            }

            // Tapping a row passes the id of the chat bound at this position to a new
            // ChatFragment, which the activity's setFragment then shows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.getActivity().setFragment(ChatFragment.newInstance(data.getId()));
                }
            });


        }

        @Override
        public int getItemCount() {
            return chats.size();
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView only reuses a
         * holder for the same position, and onCreateViewHolder receives the position as viewType.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Looks up every row view once in the constructor, so binding does not search the layout
         * again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final MaterialCardView card;
            public final ImageView icon;
            public final TextView title;
            public final LinearLayout messages_line;
            public final TextView message;
            public final TextView time;


            public ViewHolder(View view) {
                super(view);
                mView = view;

                card = view.findViewById(R.id.card);
                icon = view.findViewById(R.id.icon);
                title = view.findViewById(R.id.title);
                messages_line = view.findViewById(R.id.messages_line);
                message = view.findViewById(R.id.message);
                time = view.findViewById(R.id.time);



            }

        }
    }
}
