/*
 * Shows the user's inbox messages in a vertical list, fetched from the server each time the view
 * is created. It also selects the inbox tab in the host activity's bottom bar. get clears the
 * shared items list, attaches a fresh adapter and starts the GET; the response then replaces items
 * and notifies the adapter. Rows for product and try_game_luck messages show a copy control that
 * puts the message text on the clipboard.
 */
package com.landerex.code.Fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.UtilHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.UserMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserMessageFragment extends Fragment {

    String TAG = "UserMessagesFragment";

    private RecyclerView list;
    /**
     * Backing list read directly by the adapter. setItems replaces its whole contents.
     */
    private List<UserMessage> items = new ArrayList<>();
    private UserMessageAdapter adapter;

    public static UserMessageFragment newInstance() {
        UserMessageFragment fragment = new UserMessageFragment();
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
        View view = inflater.inflate(R.layout.fragment_user_message, container, false);


        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UserMessageAdapter();
        list.setAdapter(adapter);


        get();


        try {
            // Any exception while selecting the inbox tab is only printed, so onCreateView still
            // returns the view.
            Helper.getActivity().selectBottom(R.id.bottom_inbox);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Empties the list and attaches a new adapter before the request, so old messages disappear
     * while loading.
     */
    private void get() {
        items.clear();
        adapter.notifyDataSetChanged();
        adapter = new UserMessageAdapter();
        list.setAdapter(adapter);
        new Request<UserMessage[]>(getContext()).
                addListener(UserMessage[].class, new ClassListener<UserMessage[]>() {
                    @Override
                    public boolean onData(UserMessage[] data) {
                        UserMessageFragment.this.setItems(Arrays.asList(data));
                        return false;
                    }
                }).get(AppUrl.GET_USER_MESSAGE);
    }

    /**
     * Clears and refills the existing list rather than replacing it, because the adapter reads
     * this same list instance.
     */
    private void setItems(List<UserMessage> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }


    public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_user_message_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int pos) {

            final UserMessage data = items.get(pos);
            holder.title.setText(data.getTitle());
            holder.message.setText(data.getMessage());
            holder.time.setText(UtilHelper.formatTime(getContext(), data.getTime()));
            // LinkMovementMethod makes links inside the message text respond to taps.
            holder.message.setMovementMethod(LinkMovementMethod.getInstance());

            // Reset to hidden first, because a recycled holder may still be VISIBLE from an
            // earlier row.
            holder.copy.setVisibility(View.GONE);
            // Messages without a type keep the copy control hidden. Only the two listed types show
            // it.
            if (data.getType() != null) {
                if (data.getType().equals("product") ||
                        data.getType().equals("try_game_luck")) {
                    holder.copy.setVisibility(View.VISIBLE);
                }
            }

            // The listener captures this row's data, so each rebind replaces it with the current
            // message.
            holder.copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Any failure here, such as getContext returning null once the fragment is
                        // detached, is swallowed and no toast is shown.
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(data.getMessage());
                        Toast.makeText(getContext(), getString(R.string.copyed), Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView title;
            public final TextView message;
            public final TextView copy;
            public final TextView time;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                copy = mView.findViewById(R.id.copy);
                title = mView.findViewById(R.id.title);
                message = mView.findViewById(R.id.message);
                time = mView.findViewById(R.id.time);
            }

        }
    }

}
