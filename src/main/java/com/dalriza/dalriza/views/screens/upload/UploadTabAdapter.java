/*
 * Pager adapter that turns a list of TabEntity into pages. The page count and titles come straight
 * from the list. getItem picks each page's fragment from the tab's id, not from its position. The
 * pager calls getItem when it needs a new fragment.
 */
package com.dalriza.dalriza.views.screens.upload;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalriza.dalriza.views.screens.auth.AuthTabAdapter;
import com.dalriza.dalriza.views.screens.base.BaseFragment;
import com.dalriza.dalriza.views.screens.base.TabEntity;
import com.dalriza.dalriza.views.screens.upload.gallery.UploadGalleryFragment;
import com.dalriza.dalriza.views.screens.upload.video.UploadVideoFragment;

import java.util.List;

public class UploadTabAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = AuthTabAdapter.class.getSimpleName();
    /**
     * Tab ids stored in TabEntity, not page positions; any id other than TAB_VIDEO or TAB_GALLERY,
     * including TAB_NO_UPLOAD, leads to the placeholder page.
     */
    public static final int TAB_VIDEO = 0;
    public static final int TAB_GALLERY = 1;
    public static final int TAB_NO_UPLOAD = 2;
    private List<TabEntity> tabEntityList;
    protected int mScrollY;

    public UploadTabAdapter(FragmentManager fm, List<TabEntity> tabEntityList) {
        super(fm);
        this.tabEntityList = tabEntityList;
    }

    public void setScrollY(int scrollY) { mScrollY = scrollY; }

    @Override
    public int getCount() {
        return tabEntityList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabEntityList.get(position).getTitle();
    }

    /**
     * Return a new {@link Fragment} for the tab at {@code position}, chosen by the tab's id.
     *
     * @param position position
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        // Example: the list [video with id 2, gallery with id 1] gives NoUploadFragment at
        // position 0 and UploadGalleryFragment at position 1, because the position is only used to
        // look up the id.
        switch (tabEntityList.get(position).getId()) {
            case TAB_VIDEO:
                fragment = new UploadVideoFragment();
                break;
            case TAB_GALLERY:
                fragment = new UploadGalleryFragment();
                break;
            default:
                fragment = new NoUploadFragment();
                break;
        }
        return fragment;
    }
}
