/*
 * Supplies the login and signup pages to a view pager from a list of tab entries. Each page takes
 * its title from its entry, and the page class is chosen by the entry's id.
 */
package com.dalriza.dalriza.views.screens.auth;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalriza.dalriza.views.screens.base.TabEntity;

import java.util.List;

public class AuthTabAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = AuthTabAdapter.class.getSimpleName();
    private List<TabEntity> tabEntityList;

    /**
     * These are tab entry ids matched in getItem, not pager positions.
     */
    public final static int TAB_LOGIN = 0;
    public final static int TAB_SIGNUP = 1;

    protected int mScrollY;


    public AuthTabAdapter(final FragmentManager fm, List<TabEntity> tabEntityList) {
        super(fm);
        this.tabEntityList = tabEntityList;
    }

    public void setScrollY(int scrollY) {
        mScrollY = scrollY;
    }

    @Override
    public int getCount() {
        return tabEntityList.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return tabEntityList.get(position).getTitle();
    }

    /**
     * The page is picked by the entry's id rather than its position, so list order sets page
     * order. Any id other than TAB_LOGIN gives a SignupFragment.
     */
    @Override
    public Fragment getItem(final int position) {

        Fragment fragment;
        switch (tabEntityList.get(position).getId()) {
            case TAB_LOGIN:
                fragment = new LoginFragment();
                break;
            case TAB_SIGNUP:
            default:
                fragment = new SignupFragment();
                break;
        }

        return fragment;
    }


}
