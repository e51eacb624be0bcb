/*
 * Shows the offer walls sent by the server and opens the one the user taps after a short pause.
 * onCreateView builds the views and adapter and calls get(). get() puts cached tips into the tip
 * text, shows the loading panel and requests the dash, asking for tips only when none are cached
 * or the tip timer is ready. The reply is stored in dash, and show() copies its walls into items,
 * caches any tips, drops walls this session can't serve and refreshes the adapter. The fragment
 * and its inner adapter share items, and each change to it is followed by notifyDataSetChanged.
 */
package com.landerex.code.Fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drabetra.drabetra.ManraOfferInit;
import com.bumptech.glide.Glide;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.OfferWall;
import com.landerex.code.models.OfferWallDash;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class OfferWallsFragment extends Fragment implements AllTypes {
    /**
     * Holds the last server reply; show() reads it without a null check, so show() runs only from
     * the request listener, after this is set.
     */
    OfferWallDash dash = null;

    /**
     * Shuffled tips read from shared storage; stays empty until setOfferTips finds cached ones,
     * and its size decides whether get() asks the server for tips.
     */
    List<String> offerTips = new ArrayList<>();

    private TextView tip;

    private ProgressBar progress;
    private LinearLayout loading;
    private TextView loading_text;


    private RelativeLayout info;

    private RecyclerView list;

    private OfferWallAdapter adapter;

    /**
     * Backing list for the adapter; onBindViewHolder and getItemCount read it directly.
     */
    private List<OfferWall> items = new ArrayList<>();


    public OfferWallsFragment() {
    }

    public static OfferWallsFragment newInstance() {
        OfferWallsFragment fragment = new OfferWallsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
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
        View view = inflater.inflate(R.layout.offer_walls_fragment_list, container, false);


        list = view.findViewById(R.id.list);

        info = view.findViewById(R.id.info);

        progress = view.findViewById(R.id.progress);

        tip = view.findViewById(R.id.tip);

        loading_text = view.findViewById(R.id.loading_text);
        loading = view.findViewById(R.id.loading);

        // Set the adapter
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OfferWallAdapter();
        list.setAdapter(adapter);


        Helper.getShared().setTimeOK("offer_dialog");

        get();

        return view;
    }

    private void get() {
        setOfferTips();


        showProg(getString(R.string.loading_offers));

        // Example: with no cached tips withTips is true and 1 is sent; with cached tips it is 1
        // only when offer_tips_time is ready, otherwise 0.
        boolean withTips = offerTips.size() == 0;

        withTips = withTips || Helper.getShared().timeIsReady("offer_tips_time");

        // Clearing before the request means old walls can't be tapped while new ones load.
        items.clear();
        adapter.notifyDataSetChanged();

        new Request<OfferWallDash>(getContext())
                .addListener(OfferWallDash.class, new ClassListener<OfferWallDash>() {
                    @Override
                    public boolean onData(OfferWallDash data) {
                        dash = data;
                        if (dash != null && dash.getMessage() != null) {
                            Toast.makeText(getContext(), dash.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        show();
                        return false;
                    }
                }).addParams("with_tips", withTips ? 1 : 0).get(AppUrl.GET_OFFER_WALLS);

    }

    public void setOfferTips() {
        // Nothing cached leaves offerTips as it was and skips the tip text.
        if (Helper.getShared().get("offers_tips", String[].class) == null) {
            return;
        }

        // Arrays.asList gives a fixed-size view of the array; shuffle only swaps elements so it
        // works, but add or remove on this list would throw.
        offerTips = Arrays.asList(Helper.getShared().get("offers_tips", String[].class));

        if (offerTips.size() == 0) {
            return;
        }

        Collections.shuffle(offerTips);


        tipShow();

    }


    public void showProg(String text) {
        progress.setVisibility(View.VISIBLE);
        loading.setVisibility(View.VISIBLE);

        loading_text.setText(text);
    }

    public void hideProg() {
        progress.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);

        loading_text.setText("");
    }

    private void tipShow() {
        String text = "";

        for (int i = 0; i < offerTips.size(); i++) {
            // Each tip is prefixed with "* " and followed by nine tabs as a gap before the next.
            text += "* " + offerTips.get(i) + "\t\t\t\t\t\t\t\t\t";
        }

        tip.setText(text);

        tip.setSelected(true);
    }


    public void show() {


        hideProg();

        items.clear();
        // The list is replaced wholesale by the walls in the reply.
        items.addAll(dash.getOfferWalls());

        if (dash.getTips() != null && dash.getTips().size() > 0) {
            // Tips are stored as JSON under offers_tips, the same key setOfferTips reads back as a
            // String[].
            Helper.getShared().newEntry("offers_tips", Helper.getGson().toJson(dash.getTips()));

            // 24 is passed for offer_tips_time, the key get() checks with timeIsReady to decide
            // whether to request tips again.
            Helper.getShared().blockTimeHour("offer_tips_time", 24);

            // Rebuilt only when no tips were loaded before, so an already running tip text keeps
            // its old tips until the next get().
            if (offerTips.size() == 0) {
                setOfferTips();
            }
        }


        // Only the first pollfish wall is removed; break also stops the loop right after the
        // removal, before the shifted indices are used.
        if (!Helper.getActivity().initPollfish) {
            for (int i = 0; i < items.size(); i++) {

                if (items.get(i).getFirm().equals("pollfish")) {
                    items.remove(i);
                    break;
                }

            }
        }

        // A manra_offer wall is dropped only when the SDK is initialised and reports zero offers;
        // if it isn't initialised the wall stays.
        if (ManraOfferInit.isInited() && ManraOfferInit.getInstance().getOfferCount() == 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getFirm().equals("manra_offer")) {
                    items.remove(i);
                    break;
                }
            }

        }

        for (OfferWall offerWall : dash.getOfferWalls()) {

            if (offerWall.getFirm().equals("iron_source")) {

            }
        }

        adapter.notifyDataSetChanged();
    }


    private void showControlInfo(OfferWall data) {
        // Example: a total rate of 5 gives 1000 + 50 = 1050 as the bonus shown.
        int bonus = 1000 + (data.getTotalRate() * 10);

        if (data.isOfferHavePromotion()) {
            showProg(getString(R.string.control_offer) + "\n\n\n" + getString(R.string.offer_bonus, String.valueOf(bonus)));
        } else {
            showProg(getString(R.string.control_offer));
        }

        // The list is hidden while the message shows so another wall can't be tapped; control()'s
        // delayed task shows it again.
        list.setVisibility(View.GONE);
    }

    private void control(OfferWall data) {

        showControlInfo(data);

        // The Handler uses the looper of the calling thread, the main thread here since control()
        // runs from a click; the delay is 500 to 999 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProg();

                // The wall's action and placement are handed to the activity, which opens the
                // wall.
                Helper.getActivity().goAction(data.getAction(), data.getPlacement());

                list.setVisibility(View.VISIBLE);
            }
        }, ((new Random().nextInt(500) + 500)));

    }

    @Override
    public void onResume() {
        super.onResume();

        // If the fragment was left before control()'s delayed task ran, this makes the list
        // visible again when the user returns.
        list.setVisibility(View.VISIBLE);

    }

    public class OfferWallAdapter extends RecyclerView.Adapter<OfferWallAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.offer_walls_fragment_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int listPosition) {
            final OfferWall data = items.get(listPosition);


            // Falls back to the offer_wall drawable when the icon fails to load.
            Glide.with(getContext()).load(data.getIcon())
                    .error(R.drawable.offer_wall).centerCrop().into(holder.icon);

            holder.title.setText(data.getTitle());

            if (data.isForYou()) {
                holder.for_you.setVisibility(View.VISIBLE);
            } else {
                holder.for_you.setVisibility(View.GONE);
            }

            // The subtitle is cleared when null because holders are recycled. Otherwise it is
            // parsed as HTML, with the legacy-mode overload on API 24 and later and the older
            // overload below that.
            if (data.getSubTitle() == null) {
                holder.sub_title.setText("");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.sub_title.setText(Html.fromHtml(data.getSubTitle(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                holder.sub_title.setText(Html.fromHtml(data.getSubTitle()), TextView.BufferType.SPANNABLE);
            }


            // data is captured per bind, so a recycled holder's click always acts on the wall it
            // currently shows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    control(data);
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
            public final TextView sub_title;
            public final ImageView icon;
            public final ImageView for_you;


            public ViewHolder(View view) {
                super(view);
                mView = view;


                title = view.findViewById(R.id.title);
                sub_title = view.findViewById(R.id.sub_title);
                icon = view.findViewById(R.id.icon);

                for_you = view.findViewById(R.id.for_you);


            }

        }

    }


}
