/*
 * Shows the offer wall as a tabbed pager of three ManraOffersFragment pages. It tells the host
 * listener when the wall opens and, on finishing, when it closes. It only runs once the shared
 * ManraOfferInit has its offers. While resumed, it holds the update listener, so server answers
 * redraw the lists.
 */
package com.drabetra.drabetra;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drabetra.drabetra.models.MOffer;
import com.google.android.material.tabs.TabLayout;

/**
 * The offer wall: three tabs (new offers, in progress, completed), each a ManraOffersFragment.
 */
public class ManraOffersActivity extends AppCompatActivity {

    /**
     * Tab titles in page order; a page's position is also the fragment's index.
     */
    private static final int[] TABS = {R.string.m_offers_tab_offers, R.string.m_offers_tab_in_progress, R.string.m_offers_tab_completed};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without loaded offers the screen closes at once, before any layout is set or any show
        // event is sent.
        if (!ManraOfferInit.isInited()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_manra_offers);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps neighbouring pages resumed as well, so each of them
        // refreshes in its onResume.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ManraOffersFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TABS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TABS[position]);
            }
        });
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        if (ManraOfferInit.getInstance().getListener() != null) {
            ManraOfferInit.getInstance().getListener().onShowOfferWall();
        }
    }

    /**
     * The update listener has one slot, so the list takes it back whenever it is shown again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ManraOfferInit.isInited()) {
            ManraOfferInit.getInstance().setUpdateListener(new ManraOfferUpdateListener() {
                @Override
                public void updateOffer(MOffer offer) {
                    // Every fragment that has a view redraws, not just the visible tab, since one
                    // move can change two lists.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof ManraOffersFragment && fragment.getView() != null) {
                            ((ManraOffersFragment) fragment).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing leaves out recreation such as a rotation, so the close event comes only when
        // the screen really leaves.
        if (isFinishing() && ManraOfferInit.getInstance() != null && ManraOfferInit.getInstance().getListener() != null) {
            ManraOfferInit.getInstance().getListener().onCloseOfferWall();
        }
    }
}
