/*
 * Hosts a ViewPager with two tabs, each a PassDecodesFragment built with false or true, plus a
 * button that reopens an info sheet. The info sheet also opens once by itself, guarded by a stored
 * flag. fragments is filled before the pager adapter is created, and the adapter takes its pages
 * and count from that list and its tab titles from a matching array of two string ids.
 */
package com.landerex.code.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.landerex.code.Helper;
import com.landerex.code.R;

import java.util.ArrayList;
import java.util.List;

public class PassDecodeDashFragment extends Fragment {
    SectionsPagerAdapter sectionsPagerAdapter;

    List<Fragment> fragments = new ArrayList<>();

    private FloatingActionButton info;

    public PassDecodeDashFragment() {
    }

    public static PassDecodeDashFragment newInstance() {
        PassDecodeDashFragment fragment = new PassDecodeDashFragment();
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
        View view = inflater.inflate(R.layout.fragment_pass_decode_dash, container, false);

        // Set up the ViewPager with the sections adapter.
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);


        info = view.findViewById(R.id.info);

        // The flag is set right after the sheet opens, so it opens by itself only once while the
        // stored flag stays set.
        if (!Helper.isShowed(getContext(), "showed_pass_decode_info")) {
            InfoFragment.show(getChildFragmentManager(), getString(R.string.pass_decode), getString(R.string.pass_decode_info));
            Helper.setShowed(getContext(), "showed_pass_decode_info");
        }


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoFragment.show(getChildFragmentManager(), getString(R.string.pass_decode), getString(R.string.pass_decode_info));
            }
        });

        // onCreateView can run again for the same instance while the field keeps its list;
        // clearing keeps the page count at two.
        fragments.clear();
        fragments.add(PassDecodesFragment.newInstance(false));
        fragments.add(PassDecodesFragment.newInstance(true));


        // The child fragment manager is used because the pages are nested inside this fragment.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);


        return view;
    }


    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by page position, so it needs one title for each entry in fragments.
         */
        private final int[] TAB_TITLES = new int[]{R.string.pass_tab_1, R.string.pass_tab_2};

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TAB_TITLES[position]);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
