/*
 * Fetches winner entries page by page from the server and shows them either as a scrolling list or
 * in an auto-advancing ViewPager2. In pager mode, header cards are placed ahead of the winners.
 * The constructors choose a row layout and start the first fetch through get(). The pager
 * constructor also registers a page-change callback and calls showUserHeaders, which inserts
 * headers at the front of the shared list. The start() and stop() methods drive a Handler that
 * advances the pager after a delay. Rows with a non-null action bind as header cards, and the rest
 * as winner rows with type-based text and navigation.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.telnenor.request.RequestHelper;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.UtilHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Winner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WinnersAdapter extends RecyclerView.Adapter<WinnersAdapter.ViewHolder> {
    private final String TAG="WinnersAdapter";

    /**
     * These are type codes compared against Winner.getType() in onBindViewHolder to choose the
     * reward text, the fallback image and the click target. A type not listed leaves the text
     * empty.
     */
    public static final int TYPE_PASS_DECODE_PRODUCT = 1;
    public static final int TYPE_PASS_DECODE_GAME = 2;
    public static final int OFFER_WALL = 3;
    public static final int TRY_GAME_LUCK = 4;
    public static final int PRODUCT_CASH = 5;
    public static final int PRODUCT_NORMAL = 6;
    public static final int INSTA_EVENT = 7;
    public static final int REFERANS = 8;
    public static final int TOP_USER = 9;
    public static final int DISCORD_EVENT = 10;
    public static final int OFFER_WALL_TIP = 11;
    public static final int BANNED_FROM_SYSTEM = 12;
    public static final int BANNED_FROM_ADMIN = 13;
    public static final int OFFER_REF = 14;
    public static final int OFFER_WALL_EXTRA = 15;
    public static final int WALLET_CODE = 16;
    public static final int FACEBOOK_LOGIN = 17;


    /**
     * Row layout for non-header items: winner_item for the two list constructors, and
     * winner_item_pager for the pager constructor.
     */
    private final int layout;
    private final Context context;
    /**
     * Header items sit first and winners after them. Both fetch callbacks add to this list, and
     * positions, view types and getItemCount all index into it directly.
     */
    private List<Winner> list=new ArrayList<>();

    /**
     * Sent as the user_id parameter on every winners request. It stays 0 unless the two-argument
     * constructor sets it.
     */
    private int userId=0;


    /**
     * Incremented before each request, so the first request sends page 0. A header refresh resets
     * it to -1 so that paging starts again from 0.
     */
    private int page=-1;
    /**
     * isFinish stops further get() calls once a response is null or empty. isLoading blocks
     * overlapping requests until a callback clears it.
     */
    private boolean isFinish=false;
    private boolean isLoading=false;
    private ViewPager2 pager;
    /**
     * Created lazily by start() and set back to null by stop(), so a non-null handler means an
     * auto-advance is pending.
     */
    private Handler handler;
    private RequestHelper.FinishListener finishListener;
    private View.OnClickListener clickListener;
    /**
     * Hex color strings placed inside font tags for the reward and the secondary label. They are
     * recomputed on every get() call.
     */
    private String rewardColor,secondColor;

    public WinnersAdapter(Context context) {
        this.context=context;
        layout = R.layout.winner_item;
        get();
    }

    /**
     * List mode for one user's winners. The given id is sent with each page request.
     */
    public WinnersAdapter(Context context,int userId) {
        this.context=context;
        layout = R.layout.winner_item;
        this.userId=userId;
        get();
    }


    /**
     * Pager mode. When clickListener is non-null it replaces the per-type navigation and the
     * lazy-load trigger in onBindViewHolder. finishListener is attached to both the header and the
     * winners requests.
     */
    public WinnersAdapter(Context context, ViewPager2 pager, RequestHelper.FinishListener finishListener, View.OnClickListener clickListener) {
        this.pager=pager;
        this.context=context;
        this.finishListener=finishListener;
        this.clickListener=clickListener;
        layout = R.layout.winner_item_pager;
        // Each page selection restarts the auto-advance timer, so the delay counts from the moment
        // a page becomes visible, whether the user swiped or runnable moved the pager.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                WinnersAdapter.this.start();
            }
        });
        // Headers are inserted from index 0 onward, so they stay ahead of the winners whichever
        // response arrives first.
        showUserHeaders(false);
        get();
    }

    public Context getContext() {
        return context;
    }


    /**
     * Both the header and the winner layouts are looked up with the same view ids. An id that a
     * layout lacks leaves its field null, and binding then ends in the catch of onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView reward;
        public final ImageView user_image;
        public final ImageView image;
        public final TextView time;
        public final TextView user_name;
        public final MaterialCardView card;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            user_image = view.findViewById(R.id.user_image);
            user_name = view.findViewById(R.id.user_name);
            reward = view.findViewById(R.id.reward);
            image = view.findViewById(R.id.image);
            time = view.findViewById(R.id.time);
            card = view.findViewById(R.id.card);
        }
    }



    /**
     * Fetches header cards for a logged-in session and prepends them; with no session, nothing is
     * requested. When cacheRefresh is true, the request is marked with cacheRefresh() and the list
     * is cleared before inserting. In pager mode the pager also returns to item 0 and paging state
     * resets, so get() reloads the winners from page 0 behind the new headers.
     */
    public void showUserHeaders(boolean cacheRefresh){
        Log.d(TAG, "showUserHeaders: "+cacheRefresh);
        if (!Helper.isSession())
            return;
        Request req = new Request();
        req.addListener(Winner[].class, new ClassListener<Winner[]>() {
            @Override
            public boolean onData(Winner[] headers) {
                if (headers!=null) {

                    // isFinish is the same flag get() checks, so an empty header array also stops
                    // winner paging until a refresh resets it.
                    if (headers.length==0){
                        isFinish = true;
                    }

                    Log.d(TAG, "onData: 1 list.size() "+list.size());

                    if (cacheRefresh) {
                        // Auto-advance is halted before clearing so that runnable does not move
                        // the pager while the list is being rebuilt.
                        stop();
                        WinnersAdapter.this.list.clear();
                        notifyDataSetChanged();
                    }
                    Log.d(TAG, "onData: 2 list.size() "+list.size());
                    // header items go to the top of the list, unless still blocked for their action
                    int k=0;
                    // k is the next insertion slot, so accepted headers keep their server order.
                    // For headers A, B and C with B blocked, the list begins A, C, followed by any
                    // winners already loaded.
                    for (int i = 0; i < headers.length; i++) {
                        if (Helper.getShared().timeIsOkHour("_header_"+headers[i].getAction(),headers[i].getBlockTime(),false)) {
                            WinnersAdapter.this.list.add(k,headers[i]);
                            k++;
                        }
                    }
                    Log.d(TAG, "onData: 3 list.size() "+list.size());
                    WinnersAdapter.this.notifyDataSetChanged();
                    // Only the pager constructor calls this method here. This step restarts the
                    // timer and, on a refresh, rewinds the pager and restarts winner paging.
                    if (pager!=null) {
                        try {
                            if (cacheRefresh) {
                                pager.setCurrentItem(0);
                                page = -1;
                                isFinish = false;
                                isLoading = false;
                                // get() returns early while isFinish or isLoading is set, so both
                                // are cleared first. get() then turns page -1 into 0.
                                WinnersAdapter.this.get();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WinnersAdapter.this.start();
                        Log.d(TAG, "onData: 4 list.size() "+list.size());

                    }
                }else       isFinish = true;
                isLoading = false;
                return false;
            }
        }).addListener(finishListener).softCache();
        if (cacheRefresh)
            req.cacheRefresh();
        req.get(AppUrl.GET_USER_HEADER_INFO);
    }

    /**
     * Loads the next page of winners and appends it. In limited-app mode it marks the list
     * finished and sends nothing. It also returns without a request while a request is in flight
     * or after paging has ended. The colors are resolved on each call, before those checks.
     */
    private void get(){
        if (Helper.limitedApp()){
            isFinish = true;
            return;
        }
        try {
            rewardColor=getContext().getResources().getString(R.color.blue);
            secondColor=getContext().getResources().getString(R.color.colorOnSurface);
            // The first two characters of each resource string are replaced with "#" to form the
            // value used in the font tags. Any exception here falls back to the fixed colors
            // below.
            rewardColor="#"+rewardColor.substring(2);
            secondColor="#"+secondColor.substring(2);
        }catch (Exception e){
            e.printStackTrace();
            rewardColor="#3F90F1";
            secondColor="#EF5350";
        }

        if (isFinish||isLoading)
            return;
        isLoading=true;
        // page is advanced before the request is built, so the request carries the new value and
        // the first call sends page 0.
        page++;
        Request req = new Request();
        req.addListener(Winner[].class, new ClassListener<Winner[]>() {
            @Override
            public boolean onData(Winner[] winners) {
                if (winners!=null) {
                    if (winners.length==0){
                        isFinish = true;
                    }
                    // List mode notifies one insert per item so appended rows animate in. Pager
                    // mode refreshes everything and then restarts the timer, because the delay
                    // depends on the current item.
                    if (pager==null) {
                        for (int i = 0; i < winners.length; i++) {
                            WinnersAdapter.this.list.add(winners[i]);
                            try {
                                notifyItemInserted(list.size() - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        WinnersAdapter.this.list.addAll(Arrays.asList(winners));
                        notifyDataSetChanged();                    }
                    if (pager!=null) {
                        start();
                    }
                }else       isFinish = true;
                isLoading = false;
                return false;
            }
        }).addListener(finishListener).addParams("page", page).addParams("user_id", userId).softCache().get(AppUrl.GET_WINNERS);
    }

    /**
     * Restarts auto-advance. It cancels any pending run, then posts runnable after 3000 ms, or
     * after 6000 ms when the pager's current item is a header with a non-null action. A lookup
     * that throws leaves the 3000 ms default. In list mode it still posts, but runnable does
     * nothing without a pager.
     */
    public void start() {
        stop();
        if (handler == null) {
            handler = new Handler();
        }

        int timer = 3000;
        try {
            if (pager != null && list.size() > 0 && list.get(pager.getCurrentItem()).getAction() != null)
                timer = 6000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.postDelayed(runnable, timer);
    }

    /**
     * Setting the handler to null after removing callbacks makes the next start() create a fresh
     * one.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    /**
     * Moves the pager one item ahead and wraps to 0 at the end: with 5 items, item 4 goes to 0.
     * The move triggers onPageSelected, which calls start() again, so the cycle continues without
     * a repost here.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (pager != null) {
                try {
                    int pos = pager.getCurrentItem() + 1 >= list.size() ? 0 : pager.getCurrentItem() + 1;
                    pager.setCurrentItem(pos);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * viewType equals the position (see getItemViewType), so the item at that index decides the
     * layout. Items with an action get the header card layout, and all others get the
     * constructor's layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (list.get(viewType).getAction()!=null) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_item_pager_for_header, parent, false);
            return new ViewHolder(view);
        }else{
            final View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final Winner model = list.get(position);
            // The texts are blanked before the colors are parsed. If Color.parseColor throws on a
            // bad or null string, the recycled view then shows no stale text, and the catch skips
            // the rest of the binding.
            if (model.getAction() != null) {
                holder.user_name.setText("");
                holder.reward.setText("");
                holder.time.setText("");
                holder.card.setCardBackgroundColor(Color.parseColor(model.getColor()));
                holder.user_name.setText(model.getTitle());
                holder.reward.setText(model.getSubTitle());
                holder.time.setText(model.getInfo());
                holder.user_name.setTextColor(Color.parseColor(model.getTitleC()));
                holder.reward.setTextColor(Color.parseColor(model.getTextC()));
                holder.time.setTextColor(Color.parseColor(model.getTextC()));
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stamps the same "_header_" key that showUserHeaders checks before showing
                        // this card again.
                        Helper.getShared().setTimeOK("_header_"+model.getAction());
                        Helper.getActivity().goAction(model.getAction());
                    }
                });
                Log.d(TAG, "onBindViewHolder: " + model.getUserImage());
                // With no image URL the header uses the app icon. Glide uses the same icon if
                // loading fails.
                if (model.getImage() == null) {
                    holder.user_image.setImageResource(R.drawable.icon);
                } else
                    Glide.with(getContext()).load(model.getImage()).error(R.drawable.icon).centerCrop().into(holder.user_image);

            } else {
                // A supplied clickListener, as in pager mode, replaces both the lazy paging and
                // the type-based navigation below.
                if (clickListener != null)
                    holder.mView.setOnClickListener(clickListener);
                else  {
                    // Lazy paging: binding any of the last six rows calls get(). With 20 items,
                    // positions 14 to 19 trigger it, and get() ignores the call while a request is
                    // in flight or paging has finished.
                    if (position > list.size()-7)
                        get();
                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a session, a tap shows a login prompt, opens MainActivity
                            // and finishes the current activity instead of navigating.
                            if (Helper.isSession()) {
                                // TRY_GAME_LUCK, BANNED_FROM_SYSTEM, BANNED_FROM_ADMIN and
                                // FACEBOOK_LOGIN have no branch here, so tapping those rows does
                                // nothing.
                                if (model.getType() == TYPE_PASS_DECODE_PRODUCT || model.getType() == TYPE_PASS_DECODE_GAME) {
                                    Helper.getActivity().setFragment(PassDecodeDashFragment.newInstance());
                                } else if (model.getType() == OFFER_WALL) {
                                    Helper.getActivity().showOffers();
                                }else if (model.getType() == OFFER_WALL_EXTRA) {
                                    Helper.getActivity().showOffers();
                                }
                                else if (model.getType() == OFFER_REF) {
                                    Helper.getActivity().setFragment(ReferencesFragment.newInstance());
                                }
                                else if (model.getType() == OFFER_WALL_TIP) {
                                    Helper.getActivity().showOffers();
                                } else if (model.getType() == INSTA_EVENT) {
                                    Helper.goInstagram(getContext());
                                } else if (model.getType() == DISCORD_EVENT) {
                                    Helper.goDiscord(getContext());
                                } else if (model.getType() == PRODUCT_CASH || model.getType() == PRODUCT_NORMAL) {
                                    Helper.getActivity().setFragment(StoresFragment.newInstance());
                                } else if (model.getType() == REFERANS) {
                                    Helper.getActivity().setFragment(ReferencesFragment.newInstance());
                                } else if (model.getType() == TOP_USER) {
                                    Helper.getActivity().setFragment(TopDashFragment.newInstance());
                                }else if (model.getType() == WALLET_CODE) {
                                    Helper.getActivity().selectBottom(R.id.bottom_menu);
                                }
                            } else {
                                Toast.makeText(getContext(),getContext().getString(R.string.first_login), Toast.LENGTH_SHORT).show();
                                getContext().startActivity(new Intent(getContext(), MainActivity.class));
                                Helper.getActivity().finish();
                            }
                        }
                    });
                }
                holder.user_name.setText(model.getUserName());
                holder.time.setText(UtilHelper.formatTime(getContext(), model.getTime()));
                // text stays empty for an unlisted type. Most types use won_with with the reward
                // and a colored source label. PRODUCT_CASH and PRODUCT_NORMAL pass only the
                // reward, and the two banned types show only a colored message.
                String text = "";
                if (model.getType() == TYPE_PASS_DECODE_PRODUCT || model.getType() == TYPE_PASS_DECODE_GAME) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.pass_decode) + "</font>");
                } else if (model.getType() == OFFER_WALL) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.offer_wall) + "</font>");
                } else if (model.getType() == OFFER_WALL_EXTRA) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.extra_offer) + "</font>");
                }else if (model.getType() == OFFER_REF) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.offer_reference) + "</font>");
                }
                else if (model.getType() == OFFER_WALL_TIP) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.offer_wall) + "</font>");
                } else if (model.getType() == TRY_GAME_LUCK) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.game_slot) + "</font>");
                } else if (model.getType() == PRODUCT_CASH) {
                    text = getContext().getString(R.string.buying_key, model.getReward(rewardColor));
                } else if (model.getType() == PRODUCT_NORMAL) {
                    text = getContext().getString(R.string.won_key, model.getReward(rewardColor));
                } else if (model.getType() == INSTA_EVENT) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.instagram_events) + "</font>");
                } else if (model.getType() == DISCORD_EVENT) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.discord_events) + "</font>");
                } else if (model.getType() == REFERANS) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.reference) + "</font>");
                } else if (model.getType() == TOP_USER) {
                    text = getContext().getString(R.string.won_with, model.getReward(rewardColor), "<font color=\""+secondColor+"\">" + getContext().getString(R.string.leaders) + "</font>");
                } else if (model.getType() == BANNED_FROM_SYSTEM) {
                    text ="<font color=\""+secondColor+"\">" +  getContext().getString(R.string.banned_system) + "</font>";
                } else if (model.getType() == BANNED_FROM_ADMIN) {
                    text = "<font color=\""+secondColor+"\">" +getContext().getString(R.string.banned_admin) + "</font>";
                }else if (model.getType() == WALLET_CODE) {
                    text = getContext().getString(R.string.won_with,model.getReward(rewardColor),  "<font color=\""+secondColor+"\">" +getContext().getString(R.string.gift_card) + "</font>");
                }else if (model.getType() == FACEBOOK_LOGIN) {
                    text = getContext().getString(R.string.won_with,model.getReward(rewardColor),  "<font color=\""+secondColor+"\">" +getContext().getString(R.string.facebook_verification) + "</font>");
                }
                // The two-argument Html.fromHtml exists from API 24, so older devices use the
                // single-argument form. Both turn the font tags into colored spans.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final Spanned spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
                    holder.reward.setText(spanned, TextView.BufferType.SPANNABLE);
                } else {
                    final Spanned spanned = Html.fromHtml(text);
                    holder.reward.setText(spanned, TextView.BufferType.SPANNABLE);

                }
                if (model.getUserImage() == null) {
                    holder.user_image.setImageResource(R.drawable.user_icon);
                } else
                    Glide.with(getContext()).load(model.getUserImage()).error(R.drawable.user_icon).centerCrop().apply(RequestOptions.circleCropTransform()).into(holder.user_image);
                // Tapping the avatar or the name opens that winner's profile through its own
                // listener, separate from the row click.
                holder.user_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Helper.getActivity().setFragment(ProfileFragment.newInstance(model.getUserId()));
                    }
                });
                holder.user_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Helper.getActivity().setFragment(ProfileFragment.newInstance(model.getUserId()));
                    }
                });
                // The literal string "null" counts as a missing image. The fallback drawable
                // depends on the type, with gold as the default and also the Glide error image.
                if (model.getImage() == null || model.getImage().equals("null")) {
                    if (model.getType() == OFFER_WALL_TIP) {
                        holder.image.setImageResource(R.drawable.diamond_64);
                    }else if (model.getType() == WALLET_CODE) {
                        holder.image.setImageResource(R.drawable.icon);
                    } else if (model.getType() == BANNED_FROM_ADMIN || model.getType() == BANNED_FROM_SYSTEM) {
                        holder.image.setImageResource(R.drawable.user_icon);
                    } else
                        holder.image.setImageResource(R.drawable.gold);
                } else
                    Glide.with(getContext()).load(model.getImage()).error(R.drawable.gold).centerCrop().apply(RequestOptions.circleCropTransform()).into(holder.image);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returning the position gives every row its own view type, which is how onCreateViewHolder
     * finds its item by index. Holders are then reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
