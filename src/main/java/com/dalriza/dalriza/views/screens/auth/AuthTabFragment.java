/*
 * Hosts the login and signup pager under a sliding tab strip. onCreateView inflates the layout,
 * finds the strip and the pager, then calls init. init builds two tab entries, gives them to an
 * AuthTabAdapter on the child fragment manager and ties the strip to the pager. getCurrentFragment
 * and getCurrentPosition report the page on screen once the view exists.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.widgets.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AuthTabFragment extends Fragment {

    private static final String TAG = AuthTabFragment.class.getSimpleName();

    private AuthTabAdapter mAdapter;

    /**
     * This field is public and read only inside init, so it must be set before the view is created
     * to affect the starting page.
     */
    public int mInitPosition;

    SlidingTabLayout mTabLayout;

    ViewPager mViewPager;

    public static Fragment getInstance() {
        Fragment fragment = new AuthTabFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_auth_tab, container, false);
        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.pager);
        init();
        return v;
    }


    private void init() {
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.white));
        mTabLayout.setDistributeEvenly(false);
        mTabLayout.setCustomTabView(R.layout.tab_indicator_full, android.R.id.text1);

        List<TabEntity> tabEntityList = getTabs();

        // The child fragment manager makes the page fragments children of this fragment, so they
        // are kept and restored along with it.
        mAdapter = new AuthTabAdapter(getChildFragmentManager(), tabEntityList);

        // The pager gets its adapter before the strip is bound to it, so the strip is tied to a
        // pager that already holds both pages.
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);

        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (mInitPosition > 0) {
            if (mInitPosition == 1) {
                mViewPager.setCurrentItem(2, true);
            } else if (mInitPosition == 2) {
                mViewPager.setCurrentItem(5, true);
            }
        }
    }

    public Fragment getCurrentFragment() {
        // For a page that already exists, FragmentStatePagerAdapter.instantiateItem returns that
        // fragment rather than a new one, so this yields the live page. mAdapter is set only in
        // init, so this needs onCreateView to have run.
        Object object = mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        Fragment fragment = null;
        if (object instanceof Fragment) {
            fragment = (Fragment) object;
        }
        return fragment;
    }

    /**
     * Index 0 is login with id 0 and index 1 is signup with id 1, so positions and ids match here.
     */
    private List<TabEntity> getTabs() {
        List<TabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.auth_title_login), AuthTabAdapter.TAB_LOGIN));
        tabEntities.add(new TabEntity(getString(R.string.auth_title_signup), AuthTabAdapter.TAB_SIGNUP));
        return tabEntities;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Gives -1 before the view exists; otherwise it gives the pager's current index, 0 for login
     * and 1 for signup.
     */
    public int getCurrentPosition() {
        if (mViewPager != null) {
            return mViewPager.getCurrentItem();
        }
        return -1;
    }
}
