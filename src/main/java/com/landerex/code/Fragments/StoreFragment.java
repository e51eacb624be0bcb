/*
 * Shows one store page as a grid of products, using the list handed to newInstance and the column
 * count from the arguments. onCreateView attaches a StoreAdapter, and the adapter reads the
 * fragment's items list directly. setItems fills each product's price strings from its SKUs
 * through ProductHelper, then swaps in a fresh adapter so every row is rebuilt. On bookmark pages,
 * tapping a product's bookmark calls setWishId. That updates the stored user's wish group at once,
 * refreshes the rows of the old and new groups, and posts the new id to the server. Null entries
 * in the list become placeholder rows.
 */
package com.landerex.code.Fragments;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Product;
import com.landerex.code.models.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreFragment extends Fragment {

    String TAG = "StoreFragment";
    /**
     * newInstance writes only ARG_BOOKMARK and ARG_GRID, so fragments built by it read url and
     * types as null.
     */
    private static String ARG_URL = "url";
    private static String ARG_TYPES = "types";
    private static String ARG_BOOKMARK = "bookmark";
    private static String ARG_GRID = "grid";

    private String url;
    private String types;
    private boolean bookmark;
    /**
     * Used as the GridLayoutManager span count and to pick the row layout: 1 selects the
     * full-width item layout, and any other value selects the compact one.
     */
    private int grid;
    private RecyclerView list;
    private WishFragment wishFragment;
    private StoreAdapter adapter;
    /**
     * Static, so one flag is shared by every StoreFragment in the process; once set it stays set.
     */
    private static boolean showedWishInfo = false;
    private InfoFragment infoFragment;

    /**
     * Shared with StoreAdapter, which indexes it by adapter position. newInstance replaces it with
     * the caller's list reference.
     */
    private List<Product> items = new ArrayList<>();

    public StoreFragment() {
    }

    public static StoreFragment newInstance(List<Product> products,boolean bookmark,  int grid) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_BOOKMARK, bookmark);
        args.putInt(ARG_GRID, grid);
        fragment.setArguments(args);
        // The products are kept on the instance rather than in the Bundle, so a fragment rebuilt
        // only from its arguments starts with an empty list.
        fragment.items=products;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            types = getArguments().getString(ARG_TYPES);
            bookmark = getArguments().getBoolean(ARG_BOOKMARK);
            grid = getArguments().getInt(ARG_GRID);

        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_list, container, false);
        list = view.findViewById(R.id.list);
        // getInt returns 0 when the key is absent, and GridLayoutManager rejects a span count
        // below 1.
        list.setLayoutManager(new GridLayoutManager(getContext(), grid));

        adapter = new StoreAdapter();
        list.setAdapter(adapter);
        // Must run after adapter and list are assigned, because setItems notifies the adapter and
        // installs a new one.
        setItems(items);

        return view;
    }

    /**
     * Empties the list and shows an empty adapter first, then asks url for a Product array
     * filtered by the types parameter. The answer is handed to setItems, which then refreshes the
     * adapter.
     */
    private void get() {
        items.clear();
        adapter.notifyDataSetChanged();
        adapter = new StoreAdapter();
        list.setAdapter(adapter);
        new Request<Product[]>(getContext())
                .addListener(Product[].class, new ClassListener<Product[]>() {
                    @Override
                    public boolean onData(Product[] data) {
                        setItems(Arrays.asList(data));
                        return false;
                    }
                })
                .addParams("types", types)
                .get(url);
    }


    /**
     * Works on the items field: each non-null product gets its display price and reduced price
     * from ProductHelper.getPrice of its SKU strings. The loop also notes whether a bookmark page
     * holds the user's current wish group.
     */
    private void setItems(List<Product> data) {
        Log.d(TAG, "setItems: " + types + " " + Helper.getUser().getWishId());

        boolean noWishFound = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                items.get(i).setReducedPrice(ProductHelper.getPrice(items.get(i).getSkuReduced()));
                items.get(i).setPrice(ProductHelper.getPrice(items.get(i).getSku()));

                // A single product whose group matches the wish id is enough to clear noWishFound;
                // null entries are skipped.
                if (bookmark && items.get(i).getGroupId() == Helper.getUser().getWishId()) {
                    Log.d(TAG, "setItems: false" + types + " ");
                    noWishFound = false;
                }
            }
        }

        // Only the static flag changes here, and only the first time a bookmark page has no wished
        // group.
        if (bookmark && noWishFound && !showedWishInfo) {
            showedWishInfo = true;
        }


        // The old adapter is notified before it is replaced. Because getItemViewType returns the
        // position, a new adapter forces every row to be created again with the layout for its
        // current entry.
        adapter.notifyDataSetChanged();
        adapter = new StoreAdapter();
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Moves the wish to group wish_id. The local user is changed before the request, so bookmark
     * icons flip without waiting for the server; any exception is printed and swallowed.
     */
    private void setWishId(int wish_id) {
        try {
            // Tapping the already-wished group does nothing: no rows refresh and no request is
            // sent.
            if (wish_id == Helper.getUser().getWishId()) return;
            // A wish id of 0 is treated as no previous wish, so no old rows need redrawing.
            // notifyItemChanged only schedules a rebind, so by the time it runs the id below is
            // already updated and these rows show the disabled icon.
            if (Helper.getUser().getWishId() != 0) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) != null && Helper.getUser().getWishId() == items.get(i).getGroupId()) {
                        try {
                            adapter.notifyItemChanged(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Example: the wish was group 5 and group 7 is tapped. Rows of group 5 were scheduled
            // above, and rows of group 7 are scheduled below, each drawn against wish id 7.
            Helper.getUser().setWishId(wish_id);

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null && wish_id == items.get(i).getGroupId()) {
                    try {
                        adapter.notifyItemChanged(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The returned user, when non-null, replaces the stored one, so its wish id is
            // whatever the server reports.
            new Request<User>()
                    .addListener(User.class, new ClassListener<User>() {
                        @Override
                        public boolean onData(User data) {
                            if (data != null) {
                                Helper.setUser(getContext(), data);
                            }
                            return false;
                        }
                    })
                    .addParams("wish_id", wish_id)

                    .post(AppUrl.SET_WISH_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the fragment's items list by position; all item data comes from the enclosing
     * fragment's fields.
     */
    public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType equals the position, so this reads the entry being created. A null entry
            // gets the placeholder layout, grid 1 gets the full-width layout, and any other grid
            // gets the compact layout.
            if (items.get(viewType) == null) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_store_list_null_item, parent, false);
                return new StoreFragment.StoreAdapter.ViewHolder(view);

            } else if (grid == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_store_list_item, parent, false);
                return new StoreFragment.StoreAdapter.ViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_store_list_item_2, parent, false);
                return new StoreFragment.StoreAdapter.ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final Product data = items.get(position);

            // For a product, the whole row opens BuyProductFragment with no auto-buy flag; the
            // cash and gold buttons below open it with their own flags.
            if (data != null) {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().setFragment(BuyProductFragment.newInstance(data));
                    }
                });


                // A negative stock level hides the badge; 0 and above load the badge image for
                // that level, falling back to the app icon.
                if (data.getStockLevel() >= 0) {


                    Glide.with(getContext()).load(AppUrl.getStockLevel(data.getStockLevel()))
                            .error(R.drawable.icon)
                            .into(holder.stock_level);

                    holder.stock_level.setVisibility(View.VISIBLE);
                } else {
                    holder.stock_level.setVisibility(View.GONE);
                }


                // The bookmark shows only on bookmark pages, and only for products with a group;
                // -1 marks a product without one. The icon is enabled only for the group matching
                // the user's wish id.
                if (bookmark && data.getGroupId() != -1) {
                    if (data.getGroupId() == Helper.getUser().getWishId()) {
                        holder.bookmark.setImageResource(R.drawable.bookmark_enabled);
                    } else {
                        holder.bookmark.setImageResource(R.drawable.bookmark_disabled);
                    }
                    holder.bookmark.setVisibility(View.VISIBLE);
                    holder.bookmark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setWishId(data.getGroupId());
                        }
                    });
                } else {
                    holder.bookmark.setVisibility(View.GONE);
                }


                Glide.with(getContext())
                        .load(AppUrl.getStoreImage(data.getImgUrl()))
                        .error(R.drawable.icon)
                        .into(holder.icon);

                String buyString = "";
                String smsInfo = "";
                if (data.isGlobal()) {
                    smsInfo = data.getInfo();
                    buyString = getString(R.string.buy_message);
                } else {
                    smsInfo = data.getInfo();
                    buyString = getString(R.string.buy_message_2);
                }

                // The gold button starts hidden and is shown if either amount is positive. When
                // both are positive the gold amount overwrites the dia text, e.g. dia 3 and gold
                // 10 shows 10.
                holder.buy_gg.setVisibility(View.GONE);

                if (data.getDia() > 0) {
                    holder.buy_gg.setVisibility(View.VISIBLE);
                    holder.gg.setText(Helper.getDecimalString(data.getDia()));
                }
                if (data.getGold() > 0) {
                    holder.gg.setText(Helper.getDecimalString(data.getGold()));
                    holder.buy_gg.setVisibility(View.VISIBLE);
                }

                // With no cash price, the cash button is hidden and the gold button takes the
                // single-button background.
                if (data.getPrice() == null) {
                    holder.buy_cash.setVisibility(View.GONE);
                    holder.buy_gg.setBackgroundResource(R.drawable.gold_solo);
                }
                // Cash-only product: the gold button is hidden, and the cash button gets the
                // single-button background with 10 px side margins (setMargins takes pixels).
                if (data.getPrice() != null && data.getGold() <= 0) {

                    holder.normal_price.setText(data.getPrice());

                    holder.buy_gg.setVisibility(View.GONE);
                    holder.buy_cash.setVisibility(View.VISIBLE);
                    holder.reduced_price.setVisibility(View.GONE);
                    holder.buy_cash.setBackgroundResource(R.drawable.cash_solo);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.buy_cash.getLayoutParams();
                    lp.setMargins(10, 0, 10, 0);
                    holder.buy_cash.setLayoutParams(lp);
                }


                Log.d(TAG, "onBindViewHolder: " + data.getSku() + " " + data.getSkuReduced() + " " + data.getPrice() + " " + data.getReducedPrice());


                // Visibility set here overrides the cash-button choices above: the button shows
                // whenever either price string exists.
                if (data.getPrice() == null && data.getReducedPrice() == null) {
                    holder.buy_cash.setVisibility(View.GONE);
                } else {
                    holder.buy_cash.setVisibility(View.VISIBLE);

                    // Both branches end with normal_price visible; the else branch only blanks its
                    // text, and the price text is set again further down.
                    if (data.getReducedPrice() != null && data.getIsReduced()) {
                        holder.normal_price.setVisibility(View.VISIBLE);
                    } else {
                        holder.normal_price.setVisibility(View.GONE);
                        holder.normal_price.setText("");
                        holder.normal_price.setVisibility(View.VISIBLE);
                    }


                }


                holder.title.setText(data.getTitle());
                // Null info is treated as empty text before HTML parsing.
                String message = data.getInfo() != null ? data.getInfo() : "";
                // API 24 and above take an explicit mode flag; older versions only have the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.info.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    holder.info.setText(Html.fromHtml(message));
                }

                holder.normal_price.setText(data.getPrice());

                // Monthly subscriptions use subs_info, and other subscriptions use subs_info_2.
                int subs_info = data.isMonthly() ? R.string.subs_info : R.string.subs_info_2;


                // Subscriptions show the plain price at 14sp above the smaller 12sp subscription
                // line.
                if (data.isSubs()) {
                    holder.normal_price.setVisibility(View.VISIBLE);
                    holder.reduced_price.setVisibility(View.VISIBLE);
                    holder.normal_price.setText(data.getPrice());

                    holder.reduced_price.setText(
                            getString(subs_info, data.isSubs() ? "" : data.getPrice()));


                    holder.normal_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    holder.reduced_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {

                    // Outside subscriptions, the reduced price is shown when present, falling back
                    // to the normal price. The normal price is struck through when there is a reduced
                    // price.
                    holder.reduced_price.setText(
                            data.isSubs() ?
                                    getString(subs_info, data.getReducedPrice() != null ? data.getReducedPrice() : data.getPrice())
                                    : getString(R.string.now_buy, data.getReducedPrice() != null ? data.getReducedPrice() : data.getPrice()));
                    // The strike-through flag is added to the existing paint flags and is not
                    // removed in this method.
                    if (data.getReducedPrice() != null) {
                        holder.normal_price.setPaintFlags(holder.normal_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                }

                // Both buy buttons pass true as the second argument; the cash button goes through
                // the auto-buy-with-cash factory, and the gold button through the plain factory.
                holder.buy_cash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().setFragment(BuyProductFragment.newInstanceAutoBuyWithCash(data, true));
                    }
                });

                holder.buy_gg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().setFragment(BuyProductFragment.newInstance(data, true));
                    }
                });
            } else {
                // Placeholder rows have no product, so a tap opens Helper.goDiscord instead.
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.goDiscord(getContext());
                    }
                });
            }
        }

        @Override
        public void onViewDetachedFromWindow(StoreFragment.StoreAdapter.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Returning the position gives each row its own view type, so onCreateViewHolder can look
         * up the entry, and a holder is never reused for another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;
            public final LinearLayout buy_cash;
            public final LinearLayout buy_gg;
            public final ImageView bookmark;
            public final ImageView stock_level;
            public final ImageView icon;
            public final TextView gg;
            public final TextView normal_price;
            public final TextView reduced_price;
            public final TextView info;
            public final TextView title;


            /**
             * onBindViewHolder touches only mView for null entries, so the placeholder layout is
             * used only through the root view.
             */
            public ViewHolder(View view) {
                super(view);
                mView = view;

                buy_cash = mView.findViewById(R.id.buy_cash);
                buy_gg = mView.findViewById(R.id.buy_gg);
                bookmark = mView.findViewById(R.id.bookmark);
                stock_level = view.findViewById(R.id.stock_level);
                icon = mView.findViewById(R.id.icon);
                gg = mView.findViewById(R.id.gg);
                normal_price = mView.findViewById(R.id.normal_price);
                reduced_price = mView.findViewById(R.id.reduced_price);
                info = mView.findViewById(R.id.info);
                title = mView.findViewById(R.id.title);


            }

        }


    }


}
