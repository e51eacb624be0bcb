package com.landerex.code.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.RefOffers;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReferencesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReferencesFragment extends Fragment {
    /**
     * Each instance has its own pager, adapter, context and page list; the most recently created
     * view of an instance wins.
     */
    private static String ARG_INDEX = "index";
    private String key = "";
    private ViewPager viewPager;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private Context context;
    private FragmentManager fragmentManager;
    private RefOffers refOffers;
    private static String TAG = "ReferencesFragment";
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public ReferencesFragment() {
    }

    public static ReferencesFragment newInstance() {
        ReferencesFragment fragment = new ReferencesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INDEX, "");
        fragment.setArguments(args);
        return fragment;
    }

    public static ReferencesFragment newInstance(String index) {
        ReferencesFragment fragment = new ReferencesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Copies the index into this instance's key.
            key = getArguments().getString(ARG_INDEX);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_references, container, false);
        fragmentManager = getChildFragmentManager();
        context = getContext();
        // The lists are emptied before the adapter is attached, so the pager shows no pages until
        // get() delivers data.
        fragments.clear();
        titles.clear();
        viewPager = view.findViewById(R.id.view_pager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        sectionsPagerAdapter = new SectionsPagerAdapter(getContext(), getChildFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        get();
        return view;
    }

    /**
     * Public, but it relies on context and sectionsPagerAdapter set in onCreateView. Calling it
     * before any view exists fails in show().
     */
    public void get() {
        new Request()
                .addListener(RefOffers.class, new ClassListener<RefOffers>() {
                    @Override
                    public boolean onData(RefOffers offers) {
                        // offers is dereferenced without a null check.
                        Log.d(TAG, "onData: " + offers.getMeOffers());
                        show(offers);
                        return false;
                    }
                })
                .get(AppUrl.GET_USER_REFERENCES);
    }

    /**
     * Titles and fragments are filled in the same order, because getPageTitle indexes titles by
     * the same position as the fragment.
     */
    private void show(RefOffers mRefOffers) {
        refOffers = mRefOffers;
        titles.clear();
        titles.add(context.getString(R.string.share));
        titles.add(context.getString(R.string.your_earnings));
        titles.add(context.getString(R.string.your_references));
        fragments.clear();
        fragments.add(ReferenceInfoFragment.newInstance(refOffers));
        fragments.add(OfferReferenceFragment.newInstance(refOffers));
        fragments.add(UserReferencesFragment.newInstance(refOffers));
        // Notified only after both lists are rebuilt, so the count and titles agree.
        sectionsPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Reads the instance's lists, so getCount follows whatever show() last stored. Each page
     * fragment has its own item id and every page is looked up again on a change, so the pages of
     * an earlier load (kept by the child manager under their tags) are not shown in place of new
     * ones.
     */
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

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
