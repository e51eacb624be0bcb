/*
 * Shows a list of PassDecode entries fetched from the server, filtered by the isEnd flag passed in
 * the fragment arguments. onCreate reads that flag before onCreateView builds the list and calls
 * get(), which loads the whole list into the shared items list. The inner adapter reads items and
 * isEnd directly from the fragment. When isEnd is false, tapping a row opens PassDecodeFragment.
 * Its listener either reloads the whole list or removes that one entry, fetches it again by id and
 * inserts it back at the same position.
 */
package com.landerex.code.Fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.PassDecode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PassDecodesFragment extends Fragment {


    private RecyclerView list;
    private boolean isEnd;
    /**
     * Used both as the argument Bundle key and as the request parameter name sent to the server.
     */
    private static String IS_END = "is_end";
    private PassDecodeAdapter adapter;
    private String TAG = "PassDecodesFragment";
    /**
     * The same list object is read by the adapter on every bind and count, so any change to it
     * must be followed by a notify call on the current adapter.
     */
    private List<PassDecode> items = new ArrayList<>();
    private static int adSentinel = -2;

    public PassDecodesFragment() {
    }

    @SuppressWarnings("unused")
    public static PassDecodesFragment newInstance(boolean isEnd) {
        PassDecodesFragment fragment = new PassDecodesFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_END, isEnd);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments isEnd stays false, so rows are clickable and their buy and pass
            // views are shown.
            isEnd = getArguments().getBoolean(IS_END);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pass_decode, container, false);
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PassDecodeAdapter();
        list.setAdapter(adapter);
        get();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Empties items and tells the old adapter so it no longer reports the old count, then installs
     * a fresh adapter. The request sends is_end as "1" or "0", and the response array is copied
     * into items when it arrives.
     */
    private void get() {
        items.clear();
        adapter.notifyDataSetChanged();
        adapter = new PassDecodeAdapter();
        list.setAdapter(adapter);
        new Request<PassDecode[]>(getContext())
                .addListener(PassDecode[].class, new ClassListener<PassDecode[]>() {
                    @Override
                    public boolean onData(PassDecode[] items) {
                        setItems(Arrays.asList(items));
                        return false;
                    }
                })
                .addParams(IS_END, isEnd ? "1" : "0")
                .get(AppUrl.GET_PASS_DECODES);
    }

    /**
     * The incoming list is copied into the existing ArrayList rather than stored. An Arrays.asList
     * view has a fixed size, and items must stay growable for the remove and add done when one
     * entry is refreshed. The adapter also keeps reading this same object.
     */
    private void setItems(List<PassDecode> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }


    /**
     * Fetches one entry by id and inserts it at pos, so a refreshed entry returns to the row it
     * was removed from. A null response falls back to a full reload through get().
     */
    private void getPassDecode(int pos, int id) {
        new Request<PassDecode>(getContext())
                .addListener(PassDecode.class, new ClassListener<PassDecode>() {
                    @Override
                    public boolean onData(PassDecode passDecode) {
                        if (passDecode != null) {
                            items.add(pos, passDecode);
                            // Goes through the fragment's adapter field, which get() may have
                            // replaced since this request was made.
                            PassDecodesFragment.this.adapter.notifyItemInserted(pos);
                            list.smoothScrollToPosition(pos);
                        } else {
                            get();
                        }
                        return false;
                    }
                })
                .addParams("id", id)
                .get(AppUrl.GET_PASS_DECODE);
    }


    /**
     * An inner class, so it reads the fragment's items and isEnd and can call get() and
     * getChildFragmentManager().
     */
    public class PassDecodeAdapter extends RecyclerView.Adapter<PassDecodeAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_pass_decode_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int pos) {
            final PassDecode data = items.get(pos);
            holder.event.setVisibility(data.isEvent() ? View.VISIBLE : View.GONE);
            // isEnd is fixed for the fragment, so either every recycled row gets this listener or
            // none does.
            if (!isEnd)
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown with the data bound to this row. onGet() reloads
                    // everything, and onGet(int) refreshes only this entry.
                    PassDecodeFragment.show(getChildFragmentManager(), data, new PassDecodeFragment.PassListener() {
                        @Override
                        public void onGet() {
                            get();
                        }

                        @Override
                        public void onGet(int id) {
                            // The entry is found again here, because rows after an earlier
                            // removal keep the position they were bound with. If it is gone,
                            // remove throws, and the catch then falls back to a full reload.
                            try {
                                int at = items.indexOf(data);
                                items.remove(at);
                                PassDecodesFragment.this.adapter.notifyItemRemoved(at);
                                // For example, if the entry sits at index 2, it is removed from
                                // row 2 now and the fetched copy is inserted at index 2 when the
                                // response arrives.
                                getPassDecode(at, id);
                            } catch (Exception e) {
                                e.printStackTrace();
                                get();
                            }
                        }
                    });
                }
            });


            // Game entries pass their image value through AppUrl.getGameImage to form the URL,
            // while other entries load getImgUrl() as given. Both use the transparent 16x9
            // drawable while loading and on error, so a failed load leaves a blank area.
            if (data.isGame()) {
                Glide
                        .with(getContext())
                        .load(AppUrl.getGameImage(data.getImgUrl()))
                        .placeholder(R.drawable.trans_16x9)
                        .error(R.drawable.trans_16x9)
                        .centerInside()
                        .into(holder.icon);
            } else {
                Glide
                        .with(getContext())
                        .load(data.getImgUrl())
                        .placeholder(R.drawable.trans_16x9)
                        .error(R.drawable.trans_16x9)
                        .centerInside()
                        .into(holder.icon);
            }
            holder.title.setText(data.getTitle());
            // Only for admins, a long press shows the entry id as a toast.
            if (Helper.isAdmin(getContext()))
            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Toast.makeText(getContext(), data.getId() + "", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });

            // The text is cleared as well as hidden, so a recycled holder never keeps another
            // entry's info.
            if (data.getInfo() != null) {
                holder.info.setText(data.getInfo());
                holder.info.setVisibility(View.VISIBLE);
            } else {
                holder.info.setText("");
                holder.info.setVisibility(View.GONE);
            }
            holder.pass_info.setText(getString(R.string.pass_decode_pass_info, data.getInfoPass()));
            // With no last user the line is hidden. An ended entry shows the winner text with the
            // name, count and title, and an open one shows the last-try text with the name and
            // count.
            if (data.getLastUser() == null) {
                holder.user_info.setVisibility(View.GONE);
                holder.user_info.setText("");
            } else {
                holder.user_info.setVisibility(View.VISIBLE);
                if (data.isEnd()) {
                    holder.user_info.setText(getString(R.string.pass_decode_winner, data.getLastUser().getName(), String.valueOf(data.getLastUser().getCount()), data.getTitle()));
                } else {
                    holder.user_info.setText(getString(R.string.last_pass_decode_trying, data.getLastUser().getName(), String.valueOf(data.getLastUser().getCount())));
                }
            }
            holder.pass_view.setVisibility(View.GONE);
                // Styling follows the entry's own isEnd, not the fragment's. Each branch sets
                // every property the other changes, namely typeface, padding, background and four
                // visibilities, because holders are reused between ended and open entries.
                if (data.isEnd()) {
                    holder.pass_info.setVisibility(View.GONE);
                    holder.user_info.setTypeface(null, Typeface.BOLD);
                    holder.user_info.setPadding(15, 15, 15, 15);
                    holder.info.setVisibility(View.GONE);
                    holder.user_info.setBackgroundResource(R.drawable.back_red_soft);
                    holder.buy.setVisibility(View.GONE);
                    holder.pass.setVisibility(View.GONE);
                } else {
                    holder.pass_info.setVisibility(View.VISIBLE);
                    holder.user_info.setTypeface(null, Typeface.ITALIC);
                    holder.user_info.setPadding(0, 0, 0, 0);
                    holder.info.setVisibility(data.getInfo() != null ? View.VISIBLE : View.GONE);
                    holder.user_info.setBackgroundColor(Color.TRANSPARENT);
                    holder.buy.setVisibility(View.VISIBLE);
                    holder.pass.setVisibility(View.VISIBLE);
                }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public int getItemCount() {
            // The count comes straight from items, which is why every change to items is paired
            // with a notify call.
            return items.size();
        }

        /**
         * Looks up each child view once when the holder is created, so binding only sets values on
         * the cached references.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView icon;
            public final EditText pass;
            public final ImageView event;
            public final LinearLayout buy;
            public final RelativeLayout pass_view;
            public final TextView title;
            public final TextView info;
            public final TextView user_info;
            public final TextView pass_info;
            public final TextView buy_text;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                icon = view.findViewById(R.id.icon);
                pass = view.findViewById(R.id.pass);
                event = view.findViewById(R.id.event);
                buy = view.findViewById(R.id.buy);
                pass_view = view.findViewById(R.id.pass_view);
                title = view.findViewById(R.id.title);
                info = view.findViewById(R.id.info);
                user_info = view.findViewById(R.id.user_info);
                pass_info = view.findViewById(R.id.pass_info);
                buy_text = view.findViewById(R.id.buy_text);
            }
        }
    }

}
