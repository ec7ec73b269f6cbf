/*
 * Hosts the search results screen: a two-tab pager for videos and galleries, a toolbar SearchView,
 * and an adult flag kept in step with the user's local filter. onCreate reads the category id and
 * query from the arguments, copies the flag from User and builds the adapter once. onCreateView
 * then wires the pager and tabs to that adapter and shows or hides the ad from the flag. Submitted
 * queries leave as an EventBus SearchEvent. FilterIsChanged events that arrive between onStart and
 * onStop update the flag, the adapter and the ad, and onDestroy writes the flag back to User.
 */
package com.dalriza.dalriza.search;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.api.events.SearchEvent;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.search.dialog_helper.FilterSearchDialogFragment;
import com.dalriza.dalriza.views.helpers.FilterPrefHelpers;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.widgets.SlidingTabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchTabFragment extends Fragment implements SearchView.OnQueryTextListener {

    public static final  String EXTRA_CATEGORY_ID = "extra_category_id";
    public static final  String EXTRA_SEARCH      = "extra_search";
    private static final String TAG               = SearchTabFragment.class.getSimpleName();

    String              categoryId;
    String              search;
    SearchView          searchView;
    SlidingTabLayout    mTabLayout;
    public int          mInitPosition;
    ViewPager           mViewPager;
    private SearchTabAdapter mAdapter;
    private boolean          isAdult;

    public static Fragment getInstance(String categoryId, String search) {
        Fragment fragment = new SearchTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CATEGORY_ID, categoryId);
        bundle.putString(EXTRA_SEARCH, search);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained instance keeps categoryId, search, isAdult and the adapter across
        // configuration changes, so onCreate does not run again while onCreateView reattaches the
        // same adapter to each new ViewPager.
        setRetainInstance(true);
        if (getArguments() != null) {
            if (getArguments().containsKey(EXTRA_CATEGORY_ID)) {
                categoryId = getArguments().getString(EXTRA_CATEGORY_ID);
            }
            if (getArguments().containsKey(EXTRA_SEARCH)) {
                search = getArguments().getString(EXTRA_SEARCH);
            }
        }
        // The flag starts from the user's stored local filter; onDestroy and the FilterIsChanged
        // handler write it back, so changes made here outlive this screen.
        isAdult = User.getInstance().isLocalFilter();
        List<TabEntity> tabEntityList = getTabs();
        // Built before any view exists; page fragments it creates live in the child fragment
        // manager.
        mAdapter = new SearchTabAdapter(getChildFragmentManager(), tabEntityList, search, isAdult);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_tab, container, false);
        FilterPrefHelpers.load();
        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.pager);

        setupToolbar();

        init();
        // The ad follows the flag: it is shown when isAdult is true and hidden otherwise.
        // onDestroyView shows it again once this view goes away.
        if (isAdult) {
            ((MainActivity) getActivity()).showAd();
        } else {
            ((MainActivity) getActivity()).hideAd();
        }
        return v;
    }

    public String getCategoryId() {
        return categoryId;
    }

    private void init() {
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        mTabLayout.setDistributeEvenly(false);
        mTabLayout.setCustomTabView(R.layout.tab_indicator_white, android.R.id.text1);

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
        // Values 1 and 2 each request a different starting page, animated; 0 or any other value
        // leaves the pager on its first tab.
        if (mInitPosition > 0) {
            if (mInitPosition == 1) {
                mViewPager.setCurrentItem(2, true);
            } else if (mInitPosition == 2) {
                mViewPager.setCurrentItem(5, true);
            }
        }
    }

    /**
     * instantiateItem returns the fragment already held for the current page, or builds one
     * through getItem. Any result that is not a Fragment gives null. This must be called only
     * after onCreateView has set mViewPager.
     */
    public Fragment getCurrentFragment() {
        Object object = mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (object instanceof Fragment) {
            object = (Fragment) object;
        } else {
            object = null;
        }
        return (Fragment) object;
    }

    /**
     * Videos come first and galleries second, but the ids, not this order, decide which fragment
     * SearchTabAdapter builds for each page.
     */
    private List<TabEntity> getTabs() {
        List<TabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.menu_title_videos), SearchTabAdapter.TAB_VIDEOS));
        tabEntities.add(new TabEntity(getString(R.string.menu_title_galleries), SearchTabAdapter.TAB_GALLERIES));
        return tabEntities;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public int getCurrentPosition() {
        // -1 means no view has been created yet.
        return mViewPager != null ? mViewPager.getCurrentItem() : -1;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private void setupToolbar() {
        // Every toolbar call casts the host to MainActivity; when the fragment is detached nothing
        // changes.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).lockDrawerLayout();
            ((MainActivity) getActivity()).clearToolbar();
            ((MainActivity) getActivity()).addBackButton(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).setToolbarTitle(null);
        }
    }


    @Override
    public void onDestroyView() {
        // Leaving the screen always restores the ad, whatever isAdult was.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showAd();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();

            final TextView textView = searchView.findViewById(R.id.search_src_text);
            searchView.setMaxWidth(Integer.MAX_VALUE); // By default its maxWidth is fixed we need to change at runtime
            // Collapsing the search field closes the whole screen through the activity's back
            // handling; expanding is always allowed.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    return true;
                }
            });
            textView.setTextColor(Color.WHITE);
            //set text cursor color
            try {
                // Reflection reaches TextView's private cursor drawable field to apply the custom
                // cursor. If the field is absent or cannot be set, the exception is swallowed and
                // the default cursor stays.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(textView, R.drawable.cursor);
            } catch (Exception e) {
            }
            searchView.setOnQueryTextListener(this);
            // When a query was passed in, the field opens already expanded and filled, and focus
            // is dropped so it does not start in editing mode.
            if (!TextUtils.isEmpty(search)) {
                searchItem.expandActionView();
                textView.setText(search);
                searchView.clearFocus();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {

        } else if (item.getItemId() == R.id.action_filter) {
            // Drops focus from the search field before showing the filter dialog, which starts
            // from the current isAdult.
            searchView.clearFocus();
            FilterSearchDialogFragment filterSearchDialogFragment = FilterSearchDialogFragment.newInstance(isAdult);
            filterSearchDialogFragment.show(getChildFragmentManager(), "filterSearch");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.d(TAG, "onQueryTextSubmit " + query);
        // Kept so that onCreateOptionsMenu can refill the field if the menu is built again.
        this.search = query;
        // Subscribers get the query, a flag that is true only when categoryId is neither null nor
        // empty, and the current adult flag. Returning false leaves SearchView's default submit
        // handling in place.
        EventBus.getDefault().post(
                new SearchEvent(query, (TextUtils.isEmpty(categoryId)) ? false : true, isAdult));
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "onQueryTextChange " + newText);

        // Typing alone starts no search; only a submit posts an event.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so FilterIsChanged events posted while the
        // fragment is stopped are not received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The check keeps unregister from running for a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        // Persists the latest flag, including changes made through FilterIsChanged, back to User.
        User.getInstance().setLocalFilter(isAdult);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FilterIsChanged event) {
        // The flag and adapter change only once onCreate has built the adapter, and pages already
        // created keep the flag they were given. The ad is toggled separately whenever an activity
        // is attached.
        if (mAdapter != null) {
            isAdult = event.isFilterTrue;
            mAdapter.setAdult(isAdult);
            User.getInstance().setLocalFilter(isAdult);
        }
        if(getActivity()!=null){
            if(event.isFilterTrue){
                ((MainActivity)getActivity()).showAd();
            }else {
                ((MainActivity)getActivity()).hideAd();
            }
        }
    }
}
