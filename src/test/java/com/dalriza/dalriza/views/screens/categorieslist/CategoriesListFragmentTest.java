/*
 * Checks the categories list reached from the side menu. The grid shows every category in the
 * server's order, and tapping one opens its category page. If the load fails, Try again fills the
 * grid once the device has a session again. grid() reads the titles of the rows that are laid out,
 * so waits on it pass only when the whole expected list is on screen.
 */
package com.dalriza.dalriza.views.screens.categorieslist;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.search.BrowsingTestBase;
import com.dalriza.stub.ApiServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CategoriesListFragmentTest extends BrowsingTestBase {

    private List<String> grid() {
        RecyclerView grid = (RecyclerView) screen().getView().findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        // The isShown check in the loop condition makes a hidden grid read as empty, so an earlier
        // or failed state can't match the expected titles.
        for (int i = 0; grid.isShown() && i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    @Test
    public void menuItemListsAllCategoriesAndOpensTheTappedOne() {
        startMain();
        activity.findViewById(R.id.menu_categories).performClick();
        followIntent();
        List<String> all = Arrays.asList("Music", "Sports", "Travel", "Comedy", "Animals", "Adults only");
        idleUntil(() -> grid().equals(all));
        // The main feed fragment stays in main_container but is hidden while the list screen is
        // up.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container).isHidden());

        ((RecyclerView) screen().getView().findViewById(R.id.recyclerView)).getChildAt(all.indexOf("Comedy")).performClick();
        followIntent();
        // The post count marks the category page as loaded before its title is read.
        idleUntil(() -> findText("4 posts") != null);
        assertEquals("Comedy", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void failedLoadOffersTryAgainWhichLoadsTheList() {
        startMain();
        ApiServer.reset(); // the server forgets the device's session
        activity.findViewById(R.id.menu_categories).performClick();
        followIntent();
        idleUntil(() -> screen().getView().findViewById(R.id.try_again).isShown());

        authorizeDevice(); // a new session, as the splash screen gets one
        screen().getView().findViewById(R.id.try_again).performClick();
        idleUntil(() -> grid().size() == 6);
    }
}
