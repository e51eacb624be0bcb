/*
 * Builds a tabbed screen of four tip lists on a ViewPager: three TipsFragment pages, each given a
 * different AppUrl endpoint, and one AutoTipsFragment page. onCreateView inflates the layout,
 * binds the tabs to the pager, and fills the shared fragments list before attaching the inner
 * adapter. The adapter reads that list directly for its pages and count. An InfoFragment dialog
 * opens automatically while the stored "showed_tips_info" flag is unset, and again on every tap of
 * the info button.
 */
package com.landerex.code.Fragments;

import android.content.Context;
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
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;

import java.util.ArrayList;
import java.util.List;

public class TipsDashFragment extends Fragment {
    SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Shared with SectionsPagerAdapter, which takes its pages and page count from it; its order
     * must match TAB_TITLES index for index.
     */
    List<Fragment> fragments=new ArrayList<>();
    private FloatingActionButton info;

    public TipsDashFragment() {

    }

    public static TipsDashFragment newInstance() {
        TipsDashFragment fragment = new TipsDashFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is discarded, and newInstance passes an empty Bundle, so there is nothing to
        // read.
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_tips_dash, container, false);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        info=view.findViewById(R.id.info);


        // The flag is set right after the dialog opens, so later views skip the automatic display
        // while the info button still opens the same dialog.
        if (!Helper.isShowed(getContext(),"showed_tips_info")) {
            InfoFragment.show(getChildFragmentManager(),getString(R.string.menu_tips),getString(R.string.tips_info));
            Helper.setShowed(getContext(),"showed_tips_info");
        }

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoFragment.show(getChildFragmentManager(),getString(R.string.menu_tips),getString(R.string.tips_info));

            }
        });

        // onCreateView runs again whenever the view is recreated, so the list is cleared first;
        // otherwise it would grow to 8, then 12 pages.
        fragments.clear();
        fragments.add(TipsFragment.newInstance(AppUrl.GET_TIP_NEWS));
        fragments.add(TipsFragment.newInstance(AppUrl.GET_TIP_READY));
        fragments.add(TipsFragment.newInstance(AppUrl.GET_TIP_OWNED));
        fragments.add(AutoTipsFragment.newInstance());
        // The child fragment manager makes this fragment, not the activity, the owner of the
        // pages.
        viewPager.setAdapter(sectionsPagerAdapter=new SectionsPagerAdapter(getContext(), getChildFragmentManager()));


        return view;
    }
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by page position, one title per page added in onCreateView; a fifth page without
         * a fifth title would throw ArrayIndexOutOfBoundsException in getPageTitle.
         */
        @StringRes
        private final int[] TAB_TITLES = new int[]{
                R.string.tip_tab_1,
                R.string.tip_tab_2,
                R.string.tip_tab_3,
                R.string.tip_tab_4
        };
        private final Context mContext;

        public SectionsPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mContext.getResources().getString(TAB_TITLES[position]);
        }

        @Override
        public int getCount() {
            // The count follows the fragments list, not TAB_TITLES, so the two must stay the same
            // length.
            return fragments.size();
        }
    }

}
