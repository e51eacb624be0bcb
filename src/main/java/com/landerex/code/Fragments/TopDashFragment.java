/*
 * Builds a leaderboard screen whose tabs come from the server. onCreateView binds the tabs to the
 * pager and shows the intro dialog once, guarded by a stored flag. It then requests
 * AppUrl.TOP_USERS_DASH with hardCache. Each returned TopDash adds a title to TAB_TITLES and a
 * TopUsersFragment for its type to fragments, both at the same index. The adapter is created only
 * inside the response callback, so the pager stays empty until data arrives.
 */
package com.landerex.code.Fragments;

import android.content.Context;
import android.graphics.Color;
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
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.TopDash;

import java.util.ArrayList;
import java.util.List;

public class TopDashFragment extends Fragment{

    private SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Filled only when the response arrives, so getPageTitle relies on the adapter being created
     * afterwards.
     */
    private String[] TAB_TITLES;
    private List<Fragment> fragments = new ArrayList<>();
    private FloatingActionButton info;

    public TopDashFragment() {

    }

    public static TopDashFragment newInstance() {
        TopDashFragment fragment = new TopDashFragment();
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

        View view =  inflater.inflate(R.layout.fragment_top_dash, container, false);
        final ViewPager viewPager = view.findViewById(R.id.view_pager);
        final TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Unselected tabs use white text and the selected tab black.
        tabs.setTabTextColors(Color.WHITE, Color.BLACK);
        info=view.findViewById(R.id.info);

        if (!Helper.isShowed(getContext(),"showed_top_dash_info")) {
            InfoFragment.show(getChildFragmentManager(),getString(R.string.welcome_leaders),getString(R.string.leaders_info));
            Helper.setShowed(getContext(),"showed_top_dash_info");
        }

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoFragment.show(getChildFragmentManager(),getString(R.string.welcome_leaders),getString(R.string.leaders_info));

            }
        });

        Request request = new Request();
        request.addListener(TopDash[].class, new ClassListener<TopDash[]>() {
            @Override
            public boolean onData(TopDash[] object) {
                // The response can arrive after the fragment has been detached, when getContext
                // and getChildFragmentManager are not usable, so the callback stops here.
                if (!isAdded())
                    return false;
                fragments.clear();
                // Sized to the response: 3 entries give 3 titles and 3 pages, aligned by index.
                TAB_TITLES=new String[object.length];
                for (int i=0;i<object.length;i++) {
                    TAB_TITLES[i]=object[i].getName();
                    fragments.add(TopUsersFragment.newInstance(object[i].getType()));
                }

                // Each response attaches a new adapter, which replaces whatever pages the pager
                // showed before.
                sectionsPagerAdapter=new SectionsPagerAdapter(getContext(), getChildFragmentManager());
                viewPager.setAdapter(sectionsPagerAdapter);
                return false;
            }
        }).hardCache().get(AppUrl.TOP_USERS_DASH);

        return view;
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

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
            // Titles are server names, aligned with fragments by the same loop index.
            return TAB_TITLES[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
