/*
 * Hosts a tabbed ViewPager of store pages built from one ProductDash. The dash comes from a static
 * cache, from ProductHelper, or from a GET to the store URL. setData makes one page per dash tab,
 * in tab order: a UserExtrasFragment for the "heroes" tab and a StoreFragment for every other tab.
 * It then picks the page to show, in this order: a tab requested by key, the first tab holding the
 * user's wished group, or the page that was current. It also shows a one-time info dialog when no
 * product matches the wish. The dash, the key and the wish flags are static, so they survive new
 * instances; an empty key resets the flags.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Product;
import com.landerex.code.models.ProductDash;
import com.landerex.code.models.ProductTab;

import java.util.ArrayList;
import java.util.List;

/**
 * A tabbed pager of store pages. The pager, pages and fragment manager belong to the instance; the
 * store data and the wish flags are static.
 */
public class StoresFragment extends Fragment {
    private static String ARG_INDEX = "index";
    private static String TAG = "StoresFragment";

    private ViewPager viewPager;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private List<String> titles = new ArrayList<>();
    /**
     * Set to true on reset and never cleared here, so the wish checks below always run.
     */
    private static boolean bookmark = true;
    private static boolean showedWishInfo = false;

    /**
     * True once an explicit page choice has been made (a key jump or a move to the wish tab).
     * Later reloads then keep the current page instead of jumping again.
     */
    private static boolean goToBookMark = false;
    private FragmentManager fragmentManager;
    private Context context;
    /**
     * Cached for the process; once set, getServer reuses it without checking ProductHelper or the
     * server.
     */
    private static ProductDash dash;
    /**
     * Tab id to open; the empty string means no request and triggers a flag reset in onCreateView.
     */
    private static String key = "";


    public StoresFragment() {
    }

    public static StoresFragment newInstance() {
        StoresFragment fragment = new StoresFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INDEX, "");
        fragment.setArguments(args);

        return fragment;
    }

    public static StoresFragment newInstance(String index) {
        StoresFragment fragment = new StoresFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INDEX, index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            key = getArguments().getString(ARG_INDEX);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        fragmentManager = getChildFragmentManager();
        context = getContext();
        ProductHelper.init(getActivity());


        // The page list is rebuilt by setData; clearing it first makes setData treat this as a
        // first build and not read a current item.
        fragments.clear();
        viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        tabs.setTabTextColors(Color.WHITE, Color.BLACK);

        sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getChildFragmentManager());


        // An empty key means a plain open, so the wish dialog and the automatic jump to the wish
        // tab may happen again.
        if (key.equals("")) {
            bookmark = true;
            showedWishInfo = false;
            goToBookMark = false;
            isThereBookMark = false;
        }

        getServer();


        return view;
    }

    private void getServer() {
        // Order of sources: the static dash, then ProductHelper's dash, then the network.
        if (dash != null) {
            setData();
        } else if (ProductHelper.getDash() == null) {
            new Request<ProductDash>(getContext())
                    .addListener(ProductDash.class, new ClassListener<ProductDash>() {
                        @Override
                        public boolean onData(ProductDash data) {
                            dash = data;
                            // ProductHelper receives the products even when the fragment is gone,
                            // so other screens can price them.
                            ProductHelper.setProducts(data.getProducts());
                            // A screen left before the answer keeps only the data.
                            if (!isAdded()) return false;
                            setData();
                            return false;
                        }
                    })
                    .get(AppUrl.GET_STORE);
        } else {
            dash = ProductHelper.getDash();
            setData();
        }
    }

    /**
     * Collects the products of the tab whose id equals types, in the order of that tab's id list.
     * Example: ids [4, 2] yield product 4 then product 2. Ids with no product are skipped, and an
     * unknown tab gives an empty list.
     */
    private static List<Product> getProducts(String types) {
        List<Product> tab = new ArrayList<>();

        for (ProductTab pt : dash.getTabs()) {
            if (pt.getId().equals(types)) {

                for (Integer id : pt.getIds()) {
                    for (Product p : dash.getProducts()) {
                        if (id.intValue() == p.getId()) {
                            tab.add(p);
                        }
                    }
                }
            }
        }

        return tab;
    }

    /**
     * Parallel to titles: index i of both lists belongs to dash tab i and pager position i.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Static and set only while building pages. It stays true until an empty-key open resets it,
     * and while it is true the loop stops moving index.
     */
    private static boolean isThereBookMark = false;

    private void setData() {
        int index = -1;
        // page shown before the data was (re)loaded, or the one requested by key
        int currentItem = -1;
        // A non-empty list means this is a reload, so the visible page is remembered as the
        // fallback position.
        if (fragments.size() > 0) {
            currentItem = viewPager.getCurrentItem();
            goToBookMark = false;
        }
        Log.d(TAG, "get: key " + key);

        viewPager.setVisibility(View.VISIBLE);


        fragments.clear();
        titles.clear();
        for (int i = 0; i < dash.getTabs().size(); i++) {
            titles.add(dash.getTabs().get(i).getTitle());


            // The "heroes" tab uses its own fragment and is excluded from the wish-tab search.
            if (dash.getTabs().get(i).getId().equals("heroes")) {
                fragments.add(UserExtrasFragment.newInstance(true));
            } else {
                fragments.add(
                        StoreFragment.newInstance(
                                getProducts(dash.getTabs().get(i).getId()),
                                dash.getTabs().get(i).isBookmark(),
                                dash.getTabs().get(i).getGrid()));

                // index follows the pager position of each tab until the wish group is found.
                if (!isThereBookMark) {
                    // index follows each store tab until one holds the wished group, then stops
                    // there. Example: tabs [a, heroes, b] with the wish in b give index 0, then 2.
                    // With no match, index ends on the last store tab, but that value is used only
                    // if the flag became true.
                    index = i;
                    for (Product product : getProducts(dash.getTabs().get(i).getId())) {
                        if (bookmark) {
                            if (product.getGroupId() == Helper.getUser().getWishId()) {
                                isThereBookMark = true;
                            }
                        }
                    }
                }
            }
        }

        // Checks every dash product, not only those placed on tabs.
        boolean noWishFound = true;


        for (Product product : dash.getProducts()) {
            if (bookmark) {
                if (product.getGroupId() == Helper.getUser().getWishId()) {
                    noWishFound = false;
                }
            }
        }

        // A requested tab wins over the wish tab: currentItem becomes its position, and
        // goToBookMark blocks the jump below. An unknown key leaves currentItem unchanged.
        if (!key.equals("")) {
            int ind = -1;
            for (ProductTab tab : dash.getTabs()) {
                // Counts every tab, including "heroes", so ind equals the pager position.
                ind++;
                if (tab.getId().equals(key)) {
                    currentItem = ind;
                    break;
                }
            }
            // Cleared so the request applies once; later reloads keep the current page.
            key = "";
            goToBookMark = true;
        }


        Log.d(TAG, "get: " + bookmark + " " + noWishFound + " " + showedWishInfo + " " + goToBookMark + " " + isThereBookMark);


        // With no wished product anywhere, the dialog is shown once per reset and the pager stays
        // on currentItem.
        if (bookmark && noWishFound && !showedWishInfo) {
            showedWishInfo = true;
            InfoFragment.show(fragmentManager, Helper.getContext().getString(R.string.wish_title), Helper.getContext().getString(R.string.wish_info));
            index = currentItem;
        } else {
            Log.d(TAG, "get: 123123123");
            // Jump to the wish tab only once, only if one was found, and only if no key jump
            // happened; otherwise fall back to currentItem, which may be -1.
            if (!goToBookMark && isThereBookMark && index > -1) {
                goToBookMark = true;
            } else {
                index = currentItem;
            }
        }

        // The adapter is set again so the pager drops its old pages and reads the new fragments
        // and titles.
        sectionsPagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(sectionsPagerAdapter);
        Log.d(TAG, "setData: index " + index);
        // -1 means no page was chosen, so the pager keeps whatever position setAdapter gives it.
        if (index > -1) {
            viewPager.setCurrentItem(index);
        }

    }


    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final Context mContext;

        public SectionsPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the list filled in step with fragments, so each position has a
            // title.
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
