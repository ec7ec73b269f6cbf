package com.dalriza.dalriza.views.screens.channel;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity as the channel screens are reached: a started MainActivity intent is
 * handed to the running activity (it is singleTask), and screens are read by their shown texts
 * (a tall screen, so that lists lay out most of their rows).
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class ChannelTestBase extends ServerTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    /** Starts MainActivity as the splash screen does. */
    protected void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Hands the MainActivity intent the app just started to the running MainActivity. */
    protected void followToMain() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
        idleUntil(() -> screen() != null);
    }

    /** The screen pushed over the main tabs (channel or my channel). */
    protected Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The view of the screen's selected tab page. */
    protected View page() {
        ViewPager pager = (ViewPager) screen().getView().findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Selects a tab of the screen by clicking its title. */
    protected void clickTab(String title) {
        ((View) find(screen().getView().findViewById(R.id.tab_layout), title).getParent()).performClick();
        idleUntil(() -> page() != null);
    }

    /** Waits until the selected page shows the text; returns its view. */
    protected TextView waitForText(String text) {
        idleUntil(() -> page() != null && find(page(), text) != null);
        return find(page(), text);
    }

    /** The shown avatar next to the channel name (a channel row of a list), or null. */
    protected static View avatarOf(View root, String name) {
        if (root == null || !root.isShown()) return null;
        if (root.getId() == R.id.ivAvatar && find((View) root.getParent(), name) != null) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = avatarOf(((ViewGroup) root).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown text view under root with exactly this text, or null. */
    protected static TextView find(View root, String text) {
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
