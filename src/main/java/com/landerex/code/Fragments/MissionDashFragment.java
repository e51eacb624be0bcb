/*
 * Shows a three-tab pager of mission lists. onCreateView links the tabs to the pager, shows the
 * mission info dialog on the first visit only, and asks DailyHelper to run its check; that check's
 * finish callback calls show(), which builds the pages and attaches the adapter. goPage and
 * pageSync reload a page by its index, so they rely on show() having filled the page list first.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.telnenor.request.RequestHelper;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.daily.DailyHelper;
import com.landerex.code.helper.AppUrl;

import java.util.ArrayList;
import java.util.List;

public class MissionDashFragment extends Fragment {

    /**
     * Read by the adapter through getItem and getCount, so the pager holds exactly as many pages
     * as this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FloatingActionButton info;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager viewPager;

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by page position, so each index up to fragments.size() - 1 must have an entry
         * here.
         */
        @StringRes
        private final int[] TAB_TITLES = new int[]{R.string.mission_tab_1, R.string.mission_tab_2, R.string.mission_tab_3};

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(this.TAB_TITLES[position]);
        }

        public int getCount() {
            return fragments.size();
        }
    }

    public static MissionDashFragment newInstance() {
        MissionDashFragment fragment = new MissionDashFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mission_dash, container, false);

        this.viewPager = root.findViewById(R.id.view_pager);
        ((TabLayout) root.findViewById(R.id.tabs)).setupWithViewPager(this.viewPager);
        this.info = root.findViewById(R.id.info);
        // The flag is stored once the dialog is shown, so it opens by itself only on the first
        // visit; the info button below reopens it at any time.
        if (!Helper.isShowed(getContext(), "showed_mission_info")) {
            InfoFragment.show(getChildFragmentManager(), getString(R.string.mission_title), getString(R.string.mission_info));
            Helper.setShowed(getContext(), "showed_mission_info");
        }
        this.info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                InfoFragment.show(MissionDashFragment.this.getChildFragmentManager(), MissionDashFragment.this.getString(R.string.mission_title), MissionDashFragment.this.getString(R.string.mission_info));
            }
        });
        try {
            // show() runs whatever status and code the check returns, so the pages appear even
            // after a failed request. If control throws before calling back, the pager stays
            // without an adapter.
            DailyHelper.getInstance().control(new RequestHelper.FinishListener() {
                @Override
                public void onFinish(boolean status, int code) {
                    MissionDashFragment.this.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        Helper.getActivity().selectBottom(R.id.bottom_daily);
        return root;
    }

    /**
     * Index 0 is continuing, 1 available and 2 finished. Before show() has run, the list is empty,
     * so this throws IndexOutOfBoundsException.
     */
    public void goPage(int page) {
        this.viewPager.setCurrentItem(page);
        ((MissionsFragment) this.fragments.get(page)).get();
    }

    /**
     * Reloads the page's data without switching to its tab.
     */
    public void pageSync(int page) {
        ((MissionsFragment) this.fragments.get(page)).get();
    }

    /**
     * Builds the three pages once, and a new adapter on every call. A view made again (on coming
     * back to this screen) gets the pages the child fragment manager still holds, so these stay
     * the ones shown. Their order must match TAB_TITLES, and page indexes passed to goPage and
     * pageSync refer to this order.
     */
    private void show() {
        // Each new view calls show() again after the check finishes. Without this guard the list
        // would grow to six pages, and getPageTitle(3) would read past the three titles.
        if (this.fragments.isEmpty()) {
            this.fragments.add(new MissionsFragment(this, MissionsFragment.CONTINUING, AppUrl.GET_MISSIONS_CONTINUING));
            this.fragments.add(new MissionsFragment(this, MissionsFragment.AVAILABLE, AppUrl.GET_MISSIONS_AVAILABLE));
            this.fragments.add(new MissionsFragment(this, MissionsFragment.FINISHED, AppUrl.GET_MISSIONS_FINISHED));
        }

        this.sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.sectionsPagerAdapter);
    }
}
