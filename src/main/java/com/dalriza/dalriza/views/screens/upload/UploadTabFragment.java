/*
 * Builds the upload screen as two tabs, Video then Gallery, in a ViewPager linked to a
 * SlidingTabLayout. Each tab shows either its uploader or a no-upload placeholder, depending on
 * the User singleton's upload permissions. init runs inside onCreateView after the tab layout and
 * pager are found, and then chooses the starting page. Later code can read which page is shown
 * through getCurrentFragment and getCurrentPosition.
 */
package com.dalriza.dalriza.views.screens.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.widgets.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class UploadTabFragment extends Fragment {

    private static final String TAG = UploadTabFragment.class.getSimpleName();
    private UploadTabAdapter mAdapter;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Read from the hosting activity's intent, not from this fragment's arguments; -1 means the
     * extra is absent.
     */
    public static final String TAB_EXTRA = "tab_extra";
    int tabPosition;
    public int mInitPosition;

    /**
     * The arguments bundle is attached empty; the start tab comes from the activity intent
     * instead.
     */
    public static Fragment getInstance() {
        Fragment fragment = new UploadTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upload_tab, container, false);
        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.pager);
        // Read on every view creation, so a recreated view goes back to the page the intent asks
        // for.
        tabPosition = getActivity().getIntent().getIntExtra(TAB_EXTRA, -1);
        init();
        return v;
    }

    private void init() {
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mTabLayout.setDistributeEvenly(false);
        mTabLayout.setCustomTabView(R.layout.tab_indicator_white, android.R.id.text1);
        List<TabEntity> tabEntityList = getTabs();
        mAdapter = new UploadTabAdapter(getChildFragmentManager(), tabEntityList);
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

        // The extra is used directly as a page index, so 0 selects Video and 1 selects Gallery.
        if (tabPosition != -1) {
            mViewPager.setCurrentItem(tabPosition);
            mAdapter.getItem(tabPosition);
            mTabLayout.getChildAt(tabPosition);
        }

        // Runs last, so it overrides the intent. Example: the intent asks for tab 0, video upload
        // is not allowed and gallery upload is, so the pager ends on page 1.
        if (!User.getInstance().isAllowUploadVideo() && User.getInstance().isAllowUploadGallery()) {
            mViewPager.setCurrentItem(1);
            mAdapter.getItem(1);
            mTabLayout.getChildAt(1);
        }
    }

    public Fragment getCurrentFragment(){
        // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for that
        // position, or creates one; anything that is not a Fragment gives null.
        Object object = mAdapter.instantiateItem(mViewPager,
                mViewPager.getCurrentItem());
        if (object instanceof Fragment) {
            return (Fragment) object;
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private List<TabEntity> getTabs() {
        // There are always exactly two tabs, in the same order. A tab whose upload is not allowed
        // keeps its title but gets TAB_NO_UPLOAD; for example, video only gives the ids [0, 2].
        List<TabEntity> tabEntities = new ArrayList<>();
        if (User.getInstance().isAllowUploadVideo()) {
            tabEntities.add(new TabEntity(getString(R.string.video), UploadTabAdapter.TAB_VIDEO));
        } else {
            tabEntities.add(new TabEntity(getString(R.string.video), UploadTabAdapter.TAB_NO_UPLOAD));
        }
        if (User.getInstance().isAllowUploadGallery()) {
            tabEntities.add(new TabEntity(getString(R.string.gallery), UploadTabAdapter.TAB_GALLERY));
        } else {
            tabEntities.add(new TabEntity(getString(R.string.gallery), UploadTabAdapter.TAB_NO_UPLOAD));
        }
        return tabEntities;
    }

    public int getCurrentPosition() {
        // -1 before onCreateView has found the pager.
        return mViewPager != null ? mViewPager.getCurrentItem() : -1;
    }
}
