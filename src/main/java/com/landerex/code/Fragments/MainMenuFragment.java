/*
 * Builds a two-column grid of menu tiles whose contents depend on a menu type passed in the
 * fragment arguments, and, for the main menu, a row of dismissible chips for pending rewards and
 * fetched offers. onCreateView binds the views, sets the grid spans and resolves highlight
 * colours, then calls setList, which clears and refills the shared list field and installs a fresh
 * adapter that reads that list. For the main menu, setList also calls setChips and
 * getOfferToroApi; both add chips through the addChip overloads, which share the nowDaily counter
 * and the notInDailys id list. A header banner slides in and out through setHeaderNoti and
 * closeHeader, and a randomly delayed shake is applied to at most one animated tile.
 */
package com.landerex.code.Fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.MainActivity;
import com.landerex.code.R;
import com.landerex.code.models.DailyOffer;
import com.landerex.code.models.MainMenuItem;
import com.landerex.code.models.toro.Offer;
import com.landerex.code.models.toro.Toro;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MainMenuFragment extends Fragment implements AllTypes {

    private final String TAG = "MainMenuFragment";
    private static final String ARG_MENU_TYPE = "menuType";
    private String colorAccent, color;
    /**
     * Values passed to newInstance and stored under ARG_MENU_TYPE; setList builds a different set
     * of tiles for each of them.
     */
    public static final int MAIN_MENU = 0;
    public static final int WHEEL_MENU = 1;
    public static final int LEFT_MENU = 2;
    private ViewPager2 pager;
    private RecyclerView recyclerView;
    private RelativeLayout header_noti_line;
    private ImageView cancel;
    private TextView title;
    private TextView message;
    private Button button_yes;
    private Button button_no;

    /**
     * Stays MAIN_MENU when the fragment was created without an arguments bundle.
     */
    private int menuType = MAIN_MENU;
    /**
     * Counts chips added since setChips last reset it, across every addChip overload. The offer
     * loop adds chips only while this is below 10, so reward chips take up offer slots as well:
     * with two reward chips present, at most eight offer chips follow.
     */
    private int nowDaily = 0;
    private MainMenuItem gg_machine, tips, pass_decode, offer, store;
    /**
     * Set once the first shake animation starts and not reset anywhere here, so later setList
     * calls on the same instance never shake a tile again.
     */
    private boolean firstAnim = false;

    private ChipGroup chip_group;
    /**
     * Ids of offers already shown as chips since the last setChips call; addChip(DailyOffer)
     * checks it so that the same offer is not added twice.
     */
    private List<String> notInDailys = new ArrayList<>();
    /**
     * Every use is guarded by a null check, so the sync and stop calls do nothing while it is
     * unset.
     */
    private WinnersAdapter winnersAdapter;

    public MainMenuFragment() {
        // Required empty public constructor
    }

    /**
     * menuType should be MAIN_MENU, WHEEL_MENU or LEFT_MENU. For any other value setList adds no
     * items.
     */
    public static MainMenuFragment newInstance(int menuType) {
        MainMenuFragment fragment = new MainMenuFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENU_TYPE, menuType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            menuType = getArguments().getInt(ARG_MENU_TYPE);
        }
    }

    public int getMenuType() {
        return menuType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_menu_list, container, false);
        pager = view.findViewById(R.id.pager);
        recyclerView = view.findViewById(R.id.list);
        header_noti_line = view.findViewById(R.id.header_noti_line);
        cancel = view.findViewById(R.id.cancel);
        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        button_yes = view.findViewById(R.id.button_yes);
        button_no = view.findViewById(R.id.button_no);
        chip_group = view.findViewById(R.id.chip_group);
        // The banner starts hidden, and only setHeaderNoti makes it visible.
        header_noti_line.setVisibility(View.GONE);
        // Full-width items take both grid columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup reads the same list field that setList refills in place, so it stays
                // correct after a rebuild without being set again.
                if (list.get(position).isFull()) return 2;
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // The colour strings go into the HTML font tags built in setList and addRef. If a resource
        // lookup throws, the fields stay null and the tags get that text as their colour.
        try {
            color = getContext().getResources().getString(R.color.blue);
            color = "#" + color.substring(2);
            colorAccent = getContext().getResources().getString(R.color.colorAccent);
            colorAccent = "#" + colorAccent.substring(2);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // setList needs both recyclerView and the colour strings, so it must run after they are
        // set above.
        setList();

        return view;
    }

    /**
     * The single backing list for the span lookup and for the adapter. setList empties and refills
     * this same instance rather than replacing it.
     */
    private final List<MainMenuItem> list = new ArrayList<>();

    /**
     * Rebuilds the tiles for the current menuType and attaches a new adapter, so it must only run
     * after onCreateView has bound recyclerView and while the fragment is attached, since it calls
     * getString. The host activity must be a MainActivity, otherwise the cast throws a
     * ClassCastException.
     */
    public void setList() {
        // True when the user has fewer than three referrals. If reading the user throws, it stays
        // false and the invite tile goes at the end of the main menu.
        boolean ref = false;
        try {
            if (Helper.getUser().getRefCount() < 3) ref = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Click listeners and the helpers reach the host through Helper.getActivity(), so the host
        // is stored before any tile is created.
        Helper.setActivity((MainActivity) getActivity());
        // Clearing first keeps repeat calls from stacking duplicate tiles.
        list.clear();

        // The subtitles embed HTML font tags; the adapter renders them with Html.fromHtml.
        String wheel_info = getString(R.string.wheel_diamond_info, "<b><font color=\"" + colorAccent + "\">" + "Diamond!" + "</font></b>");
        String offer_wall_info = getString(R.string.offer_wall_info, "Now Earn <b><font color=\"" + colorAccent + "\">" + "+750.000 Gold!" + "</font></b>");

        if (menuType == MAIN_MENU) {
            // Only the main menu marks its bottom tab and fills the chip row. setChips adds the
            // local reward chips at once, while getOfferToroApi adds offer chips later from its
            // response callback.
            Helper.getActivity().selectBottom(R.id.bottom_main);
            setChips();
            getOfferToroApi();

            store = new MainMenuItem(R.drawable.store, getString(R.string.btn_store), getString(R.string.store_info), Helper.getOdul().getStore(), false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOk is called on the stored item before navigating, which is why these
                    // tiles are kept in fields instead of being created inline.
                    store.setOk();
                    Helper.getActivity().setFragment(StoresFragment.newInstance());
                }
            });
            list.add(store);

            // The optional offer tile is added only when the host reports its provider is active,
            // which places it between the store and the offer wall.
            if (Helper.getActivity().adjoeIsActive()) {
                String off_a_info = getString(R.string.offer_adjoe_subtitle, "<font color=\"" + colorAccent + "\">" + getString(R.string.every_minute) + "</font>");

                MainMenuItem offer_adjoe = new MainMenuItem(R.drawable.offer_adjoe, getString(R.string.offer_adjoe_title), off_a_info, 2, true, true, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().showAdjoe();
                    }
                });
                list.add(offer_adjoe);
            }
            offer = new MainMenuItem(R.drawable.offer_wall, getString(R.string.offer_wall), offer_wall_info, 2, true, true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.getActivity().showOffers();
                }
            });
            list.add(offer);

            list.add(new MainMenuItem(R.drawable.heroes, getString(R.string.heroes), getString(R.string.heroes_info), true, true, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.getActivity().setFragment(UserExtrasFragment.newInstance(false));
                }
            }));

            list.add(new MainMenuItem(R.drawable.wheel_diamond, getString(R.string.wheel), wheel_info, Helper.getOdul().getWheel(), false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When isThereHackApp(true) returns true the click does nothing, so the wheel
                    // screen opens only after this check passes.
                    if (Helper.getActivity().isThereHackApp(true)) return;
                    Helper.getActivity().setFragment(WheelFragment.newInstance(DIAMOND_WHEEL));
                }
            }));

            list.add(new MainMenuItem(R.drawable.wheel, getString(R.string.wheel), getString(R.string.wheel_normal_info), Helper.getOdul().getWheel(), false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.getActivity().isThereHackApp(true)) return;
                    Helper.getActivity().setFragment(WheelFragment.newInstance(NORMAL_WHEEL));
                }
            }));


            gg_machine = new MainMenuItem(R.drawable.gg_machine, getString(R.string.gg_machine), getString(R.string.gg_machine_info), 1, Helper.getOdul().getMining(), false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gg_machine.setOk();
                    Helper.getActivity().setFragment(GGMachinesFragment.newInstance());
                }
            });
            list.add(gg_machine);

            // In a limited app build the tips tile is skipped, and so is the chat tile nested
            // under it, even if chat is enabled.
            if (!Helper.limitedApp()) {
                tips = new MainMenuItem(R.drawable.tips_enabled, getString(R.string.menu_tips), 1, Helper.getOdul().getChests(), false, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tips.setOk();
                        Helper.getActivity().setFragment(TipsDashFragment.newInstance());
                    }
                });
                list.add(tips);

                if (Helper.getOdul().isChat()) {
                    list.add(new MainMenuItem(R.drawable.chat, getString(R.string.chat), getString(R.string.chat_info), true, true, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Helper.getActivity().setFragment(ChatsFragment.newInstance(0));
                        }
                    }));
                }

            }

            // The invite tile is added exactly once. For example, with a referral count of 1 it
            // lands before the pass-decode tile; with a count of 5, ref is false and it is
            // appended after it at the check below.
            if (ref) {
                addRef();
            }

            if (Helper.getOdul().getPassDecode()) {
                pass_decode = new MainMenuItem(R.drawable.pass_decode, getString(R.string.pass_decode), getString(R.string.pass_decode_info_2), 24, Helper.getOdul().getPassDecode(), false, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pass_decode.setOk();
                        Helper.getActivity().setFragment(PassDecodeDashFragment.newInstance());
                    }
                });
                list.add(pass_decode);
            }

            Log.d(TAG, "setList: ref " + ref);
            if (!ref)
                addRef();

        } else if (menuType == WHEEL_MENU) {
            // This menu lists the normal wheel before the diamond wheel, the reverse of the main
            // menu order, and both tiles use the plain wheel icon.
            list.add(new MainMenuItem(R.drawable.wheel, getString(R.string.wheel), getString(R.string.wheel_normal_info), Helper.getOdul().getWheel(), false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.getActivity().isThereHackApp(true)) return;
                    Helper.getActivity().setFragment(WheelFragment.newInstance(NORMAL_WHEEL));
                }
            }));

            list.add(new MainMenuItem(R.drawable.wheel, getString(R.string.wheel), wheel_info, Helper.getOdul().getWheel(), false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Helper.getActivity().isThereHackApp(true)) return;
                    Helper.getActivity().setFragment(WheelFragment.newInstance(DIAMOND_WHEEL));
                }
            }));

            list.add(new MainMenuItem(R.drawable.menu_discord,
                    getString(R.string.discord), getString(R.string.discord_info), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.goDiscord(getContext());
                }
            }));

            list.add(new MainMenuItem(R.drawable.menu_top_users, getString(R.string.leaders), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.getActivity().setFragment(TopDashFragment.newInstance());
                }
            }));
        } else if (menuType == LEFT_MENU) {

            // The side menu selects a different bottom tab and uses only fixed tiles, with no
            // chips and no network request.
            Helper.getActivity().selectBottom(R.id.bottom_menu);
            list.add(new MainMenuItem(R.drawable.menu_top_users, getString(R.string.leaders), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.getActivity().setFragment(TopDashFragment.newInstance());
                }
            }));

            list.add(new MainMenuItem(R.drawable.ic_person_add_black_24dp, getString(R.string.referans_tittle), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.getActivity().setFragment(ReferencesFragment.newInstance());
                }
            }));

            list.add(new MainMenuItem(R.drawable.ic_looks_5_black_24dp, getString(R.string.rate), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store page for this app's own package through a market: URI.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
                    getContext().startActivity(browserIntent);
                }
            }));


            list.add(new MainMenuItem(R.drawable.menu_discord,
                    getString(R.string.discord), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.goDiscord(getContext());
                }
            }));
            list.add(new MainMenuItem(R.drawable.menu_instagram, getString(R.string.instagram), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.goInstagram(getContext());
                }
            }));

            list.add(new MainMenuItem(R.drawable.ic_inbox_black_24dp, getString(R.string.menu_destek), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityFragment.show(getChildFragmentManager());
                }
            }));


            list.add(new MainMenuItem(R.drawable.share, getString(R.string.share), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.shareApp();
                }
            }));
        }

        // A new adapter is attached on every call, so the grid always shows the freshly rebuilt
        // list.
        recyclerView.setAdapter(new MyMainMenuItemRecyclerViewAdapter());
    }

    private void addRef() {
        // The highlighted reward amount is read from Helper.getOdul() when the tile is built, so
        // it is not refreshed until setList runs again.
        String invite_your_friends = getString(R.string.invite_your_friends_earn, "<b><font color=\"" + colorAccent + "\">" + Helper.getOdul().getReferansEdilen() + " Gold " + "</font></b>");

        list.add(new MainMenuItem(R.drawable.community, getString(R.string.invite_your_friends), invite_your_friends, true, true, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.getActivity().setFragment(ReferencesFragment.newInstance());
            }
        }));
    }

    /**
     * Adds the Facebook chip when the SDK is initialized and the user either has no current
     * unexpired access token or is not marked as Facebook-verified. Any exception is caught, so a
     * failure here just leaves the chip out.
     */
    private void faceChip() {
        try {

        if (FacebookSdk.isInitialized()) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

            if (!isLoggedIn || !Helper.getUser().isFacebookVerified()) {
                addChip(getString(R.string.facebook_event), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().setFragment(FacebookFragment.newInstance());
                    }
                });
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the reward chips from scratch: it removes every chip, including offer chips, and
     * resets both the counter and the offer id list. It does not request offers itself, so offer
     * chips come back only when getOfferToroApi runs again.
     */
    public void setChips() {
        chip_group.removeAllViews();
        notInDailys.clear();
        nowDaily = 0;

        faceChip();

        // The daily chip appears only until the gift is marked taken. Closing the reward dialog
        // sets that flag before calling setChips again, so the rebuilt row no longer contains it;
        // a review prompt is then requested.
        if (!Helper.getUser().isTakedDailyGift()) {
            addChip(getString(R.string.take_daily_reward), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DailyRewardFragment.show(getChildFragmentManager(), true, new DailyRewardFragment.DailyRewardClosed() {
                        @Override
                        public void onClosed() {
                            Helper.getUser().setTakedDailyGift(true);
                            setChips();
                            Helper.getActivity().showReview();
                        }
                    });
                }
            });
        }

        if (Helper.getUser().isOfferChest()) {
            addChip(getString(R.string.offer_chest), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfferChestFragment.show(getChildFragmentManager(), true, new OfferChestFragment.OfferChestClose() {
                        @Override
                        public void onClosed(boolean oneMore) {

                            Log.d(TAG, "onClosed: oneMore " + oneMore);

                            // When oneMore is true, the offer chest flag stays set, so the rebuild
                            // shows the chest chip again.
                            if (!oneMore) {
                                Helper.getUser().setOfferChest(false);
                            }
                            setChips();
                        }
                    });

                }
            });
        }

        // Shown only when the user has no stored community name and the "discord" time block has
        // expired. A tap blocks it for 24 hours after opening the link, while dismissing blocks it
        // for only 8 hours.
        if (Helper.getUser().getDisName() == null && Helper.getShared().timeIsReady("discord")) {
            addChip(getString(R.string.discord_reward), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Helper.goDiscord(getContext());
                    Helper.getShared().blockTimeHour("discord" , 24);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.getShared().blockTimeHour("discord" , 8);
                }
            });
        }
    }


    /**
     * Requests the offer list and turns suitable offers into chips. The response is handled in a
     * listener, so chips appear after setChips has already filled the row. Any exception in
     * building or sending the request is caught and only logged.
     */
    public void getOfferToroApi() {


        try {
            // The base URL comes from the "offertoro.api" system property, with the built-in URL
            // as the fallback, and the user's country code is sent in upper case.
            Request request = new Request();
            request.addListener(Toro.class, new ClassListener<Toro>() {
                @Override
                public boolean onData(Toro toro) {


                    try {


                        List<Offer> offers = toro.getResponse().getOffers();


                        // Sorting by ascending amount means the cheapest qualifying offers fill
                        // the limited chip slots first.
                        Collections.sort(offers, new Comparator<Offer>() {
                            @Override
                            public int compare(Offer t1, Offer t2) {
                                return Integer.compare(t1.getAmount(), t2.getAmount());
                            }
                        });
                        try {
                            for (int i = 0; i < offers.size(); i++) {
                                DailyOffer dailyOffer = new DailyOffer();
                                Offer offer = offers.get(i);
                                // Keeps mobile offers worth 500 to 20000 inclusive while fewer
                                // than ten chips exist. For example, sorted amounts 300, 800 and
                                // 25000 yield a single chip for 800.
                                if (offer.getPlatform().equals("mobile")) {
                                    if (nowDaily < 10 && offer.getAmount() >= 500 && offer.getAmount() <= 20000) {
                                        dailyOffer.setOtherId(offer.getOfferId());
                                        dailyOffer.setTitle(getString(R.string.earn_gg, String.valueOf(offer.getAmount())));
                                        dailyOffer.setButtonTitle(getString(R.string.earn_gg, String.valueOf(offer.getAmount())));
                                        dailyOffer.setImage(offer.getImageUrl220x124());
                                        dailyOffer.setInfo(offer.getOfferName() + "\n" + offer.getOfferDesc() + "\n" + offer.getDisclaimer() + "\n\nCategories : " + offer.getCategory().getCats());
                                        String easyUrl = offer.getOfferUrlEasy();
                                        // Everything from the first "&USER_ID" onward is cut off,
                                        // then the user id, subid1 and GAID are appended. For
                                        // example, "a?o=5&USER_ID=x" becomes
                                        // "a?o=5&USER_ID=42&subid1=42&GAID=g" for user 42. If the
                                        // marker is absent, the whole URL is kept and the
                                        // parameters are simply added.
                                        easyUrl = easyUrl.split("&USER_ID")[0] + "&USER_ID=" + Helper.getUser().getId();
                                        easyUrl += "&subid1=" + Helper.getUser().getId();
                                        easyUrl += "&GAID=" + Helper.getGAID();

                                        dailyOffer.setUrl(easyUrl);
                                        Log.d(TAG, "onDataasdasd: " + easyUrl);
                                        // Offers that Helper reports as already shown are skipped,
                                        // so they never reach the chip row.
                                        if (!Helper.isDailyOfferShowed(dailyOffer.getOtherId())) {
                                            addChip(dailyOffer);
                                        }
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
            }).softCache().get(System.getProperty("offertoro.api", "https://www.offertoro.com/api/") + "?pubid=YOUR_PUB_ID&appid=YOUR_APP_ID&secretkey=YOUR_SECRET_KEY&country=" + Helper.getCt().toUpperCase() + "&platform=MOBILE&device=android");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a chip that disappears when tapped or dismissed. A tap removes it first and then runs
     * the given listener; the close icon only removes it. Each call raises nowDaily.
     */
    public void addChip(String title, View.OnClickListener onClickListener) {
        nowDaily++;
        Chip chip = new Chip(getContext());
        chip.setText(title);

        chip.setTextColor(getContext().getResources().getColor(R.color.white));
        chip.setChipBackgroundColorResource(R.color.alt_mavi);

        chip.setCloseIconVisible(true);

        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_group.removeView(chip);
                onClickListener.onClick(view);
            }
        });

        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_group.removeView(chip);
            }
        });

        chip_group.addView(chip);
    }

    /**
     * Same as the two-argument overload, except that the close icon also runs the given close
     * listener after removing the chip, which lets a caller react to a dismissal differently from
     * a tap.
     */
    public void addChip(String title, View.OnClickListener onClickListener , View.OnClickListener close ) {
        nowDaily++;
        Chip chip = new Chip(getContext());
        chip.setText(title);

        chip.setTextColor(getContext().getResources().getColor(R.color.white));
        chip.setChipBackgroundColorResource(R.color.alt_mavi);

        chip.setCloseIconVisible(true);

        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_group.removeView(chip);
                onClickListener.onClick(view);
            }
        });

        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chip_group.removeView(chip);
                close.onClick(view);
            }
        });

        chip_group.addView(chip);
    }

    /**
     * Adds a chip for one offer unless its id is already in notInDailys. A duplicate returns
     * before nowDaily is raised, so it does not use up one of the ten offer slots.
     */
    public void addChip(DailyOffer dailyOffer) {

        for (int i = 0; i < notInDailys.size(); i++) {
            if (dailyOffer.getOtherId().equals(notInDailys.get(i))) {
                return;
            }
        }
        nowDaily++;
        notInDailys.add(dailyOffer.getOtherId());
        Chip chip = new Chip(getContext());
        chip.setText(dailyOffer.getTitle());
        chip.setTextColor(getContext().getResources().getColor(R.color.white));
        chip.setChipBackgroundColorResource(R.color.alt_mavi);
        chip.setCloseIconVisible(true);
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other chips, a tap leaves this chip in place while the offer dialog
                // is open; the chip row is rebuilt only when the dialog reports back.
                OfferDialogFragment.show(getChildFragmentManager(), dailyOffer, new OfferDialogFragment.OfferOK() {
                    @Override
                    public void ok(boolean ok) {
                        setChips();
                        chip_group.removeView(chip);
                    }
                });
            }
        });

        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing records the offer id through Helper.setDailyOfferGone before the chip
                // is removed.
                Helper.setDailyOfferGone(dailyOffer.getOtherId());
                chip_group.removeView(chip);
            }
        });
        chip_group.addView(chip);
    }

    /**
     * Shows the header banner after a 2000 ms delay. The Handler uses the calling thread's looper,
     * so this must be called from a thread that has one, such as the main thread.
     */
    public void showNext() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setHeaderNoti();
            }
        }, 2000);
    }

    /**
     * Slides the banner in from the bottom. The cancel button stays hidden until the enter
     * animation ends, so the banner cannot be closed halfway in. Any exception is caught and
     * logged, and in that case the banner stays as it was.
     */
    public void setHeaderNoti() {
        try {


            Helper.getActivity().getHeaderNoti();

            cancel.setVisibility(View.GONE);
            Animation enter_from_bottom = AnimationUtils.loadAnimation(getContext(), R.anim.enter_from_bottom);
            enter_from_bottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    header_noti_line.clearAnimation();
                    cancel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The animation is attached before the banner is made visible, so it runs on the
            // banner's first draw.
            header_noti_line.setAnimation(enter_from_bottom);
            header_noti_line.setVisibility(View.VISIBLE);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeHeader();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the exit animation and hides the banner only when that animation ends; clearing the
     * enter animation first stops it from being overridden by a running one.
     */
    private void closeHeader() {
        header_noti_line.clearAnimation();
        Animation exit_to_bottom = AnimationUtils.loadAnimation(getContext(), R.anim.exit_to_bottom);
        exit_to_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                header_noti_line.clearAnimation();
                header_noti_line.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        header_noti_line.setAnimation(exit_to_bottom);
    }


    /**
     * Asks the winners adapter to show user headers when one is set; any failure is caught and
     * only logged.
     */
    public void winnersSync() {


        if (winnersAdapter != null) {
            try {
                winnersAdapter.showUserHeaders(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the winners adapter whenever the fragment pauses; onDetach repeats the stop, guarded
     * by a catch.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (winnersAdapter != null)
            winnersAdapter.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (winnersAdapter != null)
                winnersAdapter.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@link RecyclerView.Adapter} that can display a {@link MainMenuItem}.
     */
    public class MyMainMenuItemRecyclerViewAdapter extends RecyclerView.Adapter<MyMainMenuItemRecyclerViewAdapter.ViewHolder> {


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_main_menu_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Binds a tile from the shared list. The subtitle is parsed as HTML, and inactive items
         * get a click listener that only shows a short toast instead of the item's own action.
         */
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            MainMenuItem item = list.get(position);
            holder.title.setText(item.getTitle());
            if (item.isNew()) {
                holder.is_new.setVisibility(View.VISIBLE);
            } else {
                holder.is_new.setVisibility(View.GONE);
            }

            // A null subtitle hides the view; every other value is shown and rendered as HTML.
            if (item.getSubTitle() == null) {
                holder.sub_title.setVisibility(View.GONE);
            } else {
                holder.sub_title.setVisibility(View.VISIBLE);
                // From API 24 onward the flags overload of Html.fromHtml is used; older versions
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.sub_title.setText(Html.fromHtml(item.getSubTitle(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                } else {
                    holder.sub_title.setText(Html.fromHtml(item.getSubTitle()), TextView.BufferType.SPANNABLE);
                }
            }


            // Only the first animated tile bound during this fragment's life gets the shake.
            // firstAnim is set only after startAnimation returns, so if it throws, a later bind
            // tries again.
            if (item.isAnim() && !firstAnim) {
                try {
                    holder.mView.startAnimation(getAnimation());
                    firstAnim = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.icon.setImageResource(item.getIcon());

            // The listener is set on every bind, which replaces any listener left over from a
            // recycled view.
            if (item.isActive()) {
                holder.mView.setOnClickListener(item.getClickListener());
            } else {
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getContext(), getString(R.string.inactive), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final LinearLayout main_view;
            public final TextView title;
            public final TextView sub_title;
            public final ImageView is_new;
            public final ImageView icon;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                main_view = view.findViewById(R.id.main_view);
                title = view.findViewById(R.id.title);
                sub_title = view.findViewById(R.id.sub_title);
                is_new = view.findViewById(R.id.is_new);
                icon = view.findViewById(R.id.icon);
            }
        }
    }


    /**
     * Wraps the shake animation in a set so that a start offset can be applied to it.
     */
    public Animation getAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_to_righr_left);
        animationSet.addAnimation(shake);

        // nextInt(7000) gives 0 to 6999, so the shake starts between 3000 and 9999 ms after it is
        // set; for example, a draw of 1500 delays it by 4500 ms.
        animationSet.setStartOffset(new Random().nextInt(7000) + 3000);
        return animationSet;
    }

}
