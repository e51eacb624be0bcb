/*
 * Lists offers from an external offer-wall API as DailyOffer rows. Each row has a button that
 * hands the offer's URL to the activity. onCreateView only sets up the list and adapter and
 * fetches nothing, so getOfferToroApi must run after the view exists, because its reply handler
 * notifies the adapter. The reply's offers are sorted by amount, filtered to mobile offers from
 * 500 to 20000, and turned into DailyOffers with per-user URLs. Exceptions at each stage are
 * printed and not thrown.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.models.DailyOffer;
import com.landerex.code.models.toro.Offer;
import com.landerex.code.models.toro.Toro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfferWallFragment extends Fragment {
    String TAG = "OfferWallFragment";
    /**
     * Shared with OfferWallAdapter. It is only appended to, so each run of getOfferToroApi adds
     * rows after the existing ones.
     */
    private List<DailyOffer> list = new ArrayList<>();

    private RecyclerView recyclerView;
    private OfferWallAdapter adapter;

    public static OfferWallFragment newInstance() {
        OfferWallFragment fragment = new OfferWallFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_wall_list, container, false);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OfferWallAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }


    /**
     * The request URL is built from a system-property base with a built-in default, plus the
     * country code from getCt. All parsing happens in the reply handler.
     */
    public void getOfferToroApi() {
        try {
            new Request<Toro>().addListener(Toro.class, new ClassListener<Toro>() {
                @Override
                public boolean onData(Toro toro) {
                    try {
                        List<Offer> offers = toro.getResponse().getOffers();
                        // Ascending by amount. Amounts 300, 800 and 1500 end up as rows for 800
                        // and 1500, because 300 is filtered out below.
                        Collections.sort(offers, new Comparator<Offer>() {
                            @Override
                            public int compare(Offer data, Offer data2) {
                                return Integer.compare(data.getAmount(), data2.getAmount());
                            }
                        });

                        try {
                            // An exception on any offer ends the loop. Offers added before it
                            // stay in the list. A null platform or category is no exception.
                            for (int x = 0; x < offers.size(); x++) {
                                DailyOffer dailyOffer = new DailyOffer();
                                Offer offer = offers.get(x);
                                if ("mobile".equals(offer.getPlatform())) {
                                    // Both bounds are inclusive: 500 and 20000 are kept, while 499
                                    // and 20001 are dropped.
                                    if (offer.getAmount() >= 500 && offer.getAmount() <= 20000) {
                                        dailyOffer.setOtherId(offer.getOfferId());
                                        dailyOffer.setTitle(getString(R.string.earn_gg, String.valueOf(offer.getAmount())));
                                        dailyOffer.setButtonTitle(getString(R.string.earn_gg, String.valueOf(offer.getAmount())));
                                        dailyOffer.setImage(offer.getImageUrl220x124());
                                        // Name, description, disclaimer and categories go on
                                        // separate lines. A missing category gives an empty string
                                        // after the label.
                                        dailyOffer.setInfo(offer.getOfferName() + "\n" + offer.getOfferDesc() + "\n" + offer.getDisclaimer() + "\n\nCategories : " + (offer.getCategory() == null ? "" : offer.getCategory().getCats()));
                                        // Keeps the text before the first "&USER_ID" and appends
                                        // the user's id. So "...?a=1&USER_ID=x" becomes
                                        // "...?a=1&USER_ID=42". A URL without that marker is kept
                                        // whole before the id is appended. The same id then
                                        // follows as subid1, then the GAID.
                                        String url = offer.getOfferUrlEasy().split("&USER_ID")[0] + "&USER_ID=" + Helper.getUser().getId();
                                        url = url + "&subid1=" + Helper.getUser().getId();
                                        String gaid = Helper.getGAID();
                                        url = url + "&GAID=" + gaid;
                                        dailyOffer.setUrl(url);
                                        Log.d(TAG, "onDataasdasd: " + url);
                                        list.add(dailyOffer);
                                        // The adapter is notified after each added offer, so rows
                                        // appear as the loop goes.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }).softCache().get(System.getProperty("offertoro.api", "https://www.offertoro.com/api/") + "?pubid=YOUR_PUB_ID&appid=YOUR_APP_ID&secretkey=YOUR_SECRET_KEY&country=" + getCt() + "&platform=MOBILE&device=android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Helper's country code in upper case, using the default locale.
     */
    private String getCt() {
        return Helper.getCt().toUpperCase();
    }


    public class OfferWallAdapter extends RecyclerView.Adapter<OfferWallAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_offer_wall, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            // The click listener is made again on each bind, so it captures the URL of the offer
            // now in this row.
            DailyOffer data = list.get(position);
            holder.title.setText(data.getTitle());
            holder.info.setText(data.getInfo());
            Glide.with(getContext()).load(data.getImage()).into(holder.icon);
            holder.reward.setText(data.getButtonTitle());
            holder.reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Helper.getActivity().goAction(data.getUrl());
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView title, info, reward;
            public final ImageView icon;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                title = view.findViewById(R.id.title);
                info = view.findViewById(R.id.info);
                icon = view.findViewById(R.id.icon);
                reward = view.findViewById(R.id.reward);
            }
        }
    }
}
