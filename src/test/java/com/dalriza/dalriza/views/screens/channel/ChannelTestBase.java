package com.dalriza.dalriza.views.screens.channel;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;

import org.robolectric.annotation.Config;

/**
 * Drives MainActivity as the channel screens are reached: a started MainActivity intent is
 * handed to the running activity (it is singleTask), and screens are read by their shown texts
 * (a tall screen, so that lists lay out most of their rows).
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class ChannelTestBase extends ServerTestBase {

    /** Hands the MainActivity intent the app just started to the running MainActivity; waits for its screen. */
    protected void followToMain() {
        followIntent();
        idleUntil(() -> screen() != null);
    }

    /** The screen pushed over the main tabs (channel or my channel). */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The view of the screen's selected tab page. */
    protected View page() {
        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Selects a tab of the screen by clicking its title. */
    protected void clickTab(String title) {
        ((View) shownText(screen().getView().findViewById(R.id.tab_layout), title).getParent()).performClick();
        idleUntil(() -> page() != null);
    }

    /** Waits until the selected page shows the text; returns its view. */
    protected TextView waitForText(String text) {
        idleUntil(() -> page() != null && shownText(page(), text) != null);
        return shownText(page(), text);
    }

    /** The shown avatar next to the channel name (a channel row of a list), or null. */
    protected static View avatarOf(View root, String name) {
        if (root == null || !root.isShown()) return null;
        if (root.getId() == R.id.ivAvatar && shownText((View) root.getParent(), name) != null) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = avatarOf(((ViewGroup) root).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }
}
