/*
 * Supplies the pages of a category pager. The tab list decides how many pages there are, their
 * titles and their order, and each tab's id picks which fragment is made.
 * FragmentStatePagerAdapter may destroy pages that are off screen and call getItem again for them.
 */
package com.dalriza.dalriza.views.screens.categories;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.categories.galleries.CategoriesGalleriesFragment;
import com.dalriza.dalriza.views.screens.categories.home.CategoriesHomeFragment;
import com.dalriza.dalriza.views.screens.categories.videos.CategoriesVideoFragment;

import java.util.List;

/**
 * Pages of a category screen, each built for the category given here and chosen by the tab's id.
 */
public class CategoriesTabAdapter extends FragmentStatePagerAdapter {

    /**
     * These are ids, not positions: a tab list in another order still maps each tab to its page
     * type.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_VIDEOS = 1;
    public static final int TAB_GALLERIES = 2;

    private List<TabEntity> tabEntityList;
    private Categories mCategories;

    CategoriesTabAdapter(FragmentManager fm, List<TabEntity> tabEntityList, Categories categories) {
        super(fm);
        this.tabEntityList = tabEntityList;
        this.mCategories = categories;
    }

    @Override
    public int getCount() {
        return tabEntityList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabEntityList.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // For example, the third entry built by CategoriesTabFragment has id TAB_GALLERIES (2), so
        // position 2 reaches the default branch.
        switch (tabEntityList.get(position).getId()) {
            case TAB_HOME:
                return CategoriesHomeFragment.newInstance(mCategories);
            case TAB_VIDEOS:
                return CategoriesVideoFragment.newInstance(mCategories);
            // Covers TAB_GALLERIES and any other id.
            default:
                return CategoriesGalleriesFragment.newInstance(mCategories);
        }
    }
}
