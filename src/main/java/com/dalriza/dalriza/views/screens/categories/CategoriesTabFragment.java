/*
 * Builds the category screen inside MainActivity. onCreate reads the category from the arguments.
 * onCreateView inflates the tab layout, points MainActivity's toolbar at this page and hooks a
 * three-page pager to the tab strip. The options menu adds a search field whose submitted query
 * opens a search limited to this category's id.
 */
package com.dalriza.dalriza.views.screens.categories;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.widgets.SlidingTabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Page of one category: Home, Videos and Galleries tabs; the toolbar search looks only inside
 * this category.
 */
public class CategoriesTabFragment extends BaseFragment implements SearchView.OnQueryTextListener {
    /**
     * Argument key under which newInstance stores the parcelable category.
     */
    public static final String CATEGORY_EXTRA = "category_extra";
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Category shown by every tab; its id also limits the search.
     */
    Categories mCategories;
    SearchView searchView;

    public static Fragment newInstance(Categories categories) {
        Fragment f = new CategoriesTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CATEGORY_EXTRA, categories);
        f.setArguments(bundle);
        return f;
    }

    /**
     * The fragment is retained across configuration changes, so mCategories survives rotation
     * while onCreateView runs again and rebuilds the views, toolbar and adapter. setHasOptionsMenu
     * makes onCreateOptionsMenu run for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(CATEGORY_EXTRA))
            mCategories = getArguments().getParcelable(CATEGORY_EXTRA);
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupToolbar and the title in it read mCategories, so the fragment must come from
        // newInstance with a category.
        View v = inflater.inflate(R.layout.fragment_main_tab, container, false);
        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.pager);
        setupToolbar();
        init();
        return v;
    }

    private void init() {
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(getContext(), R.color.white));
        mTabLayout.setDistributeEvenly(false);
        mTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        // The pages are child fragments of this one, each given the same category.
        mViewPager.setAdapter(new CategoriesTabAdapter(getChildFragmentManager(), getTabs(), mCategories));
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * Positions follow this order: Home 0, Videos 1, Galleries 2.
     */
    private List<TabEntity> getTabs() {
        List<TabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity(getString(R.string.menu_title_home), CategoriesTabAdapter.TAB_HOME));
        tabEntities.add(new TabEntity(getString(R.string.videos), CategoriesTabAdapter.TAB_VIDEOS));
        tabEntities.add(new TabEntity(getString(R.string.galleries), CategoriesTabAdapter.TAB_GALLERIES));
        return tabEntities;
    }

    /**
     * The host must be MainActivity. The drawer is locked and the toolbar is cleared and made the
     * action bar again. Then it gets a back arrow that calls onBackPressed, and the category
     * title.
     */
    private void setupToolbar() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).lockDrawerLayout();
            ((MainActivity) getActivity()).clearToolbar();
            ((MainActivity) getActivity()).setSupportActionBar(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).addBackButton(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).setToolbarTitle(mCategories.getTitle());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            TextView textView = searchView.findViewById(R.id.search_src_text);
            // Lets the expanded search field take the whole toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            textView.setTextColor(Color.WHITE);
            try {
                // The cursor drawable has no public setter; a failure keeps the default cursor.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(textView, R.drawable.cursor);
            } catch (Exception ignored) {
            }
            searchView.setOnQueryTextListener(this);
        }
    }

    /**
     * For example, "ab" (2 characters) shows the search_length error as a red snackbar, while
     * "abc" opens the search.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Same 3..255 length rule as the other search fields; the search keeps this category.
        if (query.length() > 2 && query.length() < 256)
            MainActivity.openSearchWithCategoriy(getContext(), query, mCategories.getId());
        else
            showSnackBarMessage(getString(R.string.search_length), 0);
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    /**
     * Typing alone starts nothing; only a submitted query searches.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
