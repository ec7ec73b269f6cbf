package com.dalriza.dalriza.views.screens.channel;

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
        // screen() stays null until the opened screen's fragment is there.
        idleUntil(() -> screen() != null);
    }

    /** Waits until the selected page shows the text; returns its view. */
    protected TextView waitForText(String text) {
        // page() can be null while the screen builds, so it is checked before its texts are
        // searched.
        idleUntil(() -> page() != null && shownText(page(), text) != null);
        return shownText(page(), text);
    }

    /** The shown avatar next to the channel name (a channel row of a list), or null. */
    protected static View avatarOf(View root, String name) {
        // Hidden subtrees are skipped, so an avatar on a hidden screen never matches.
        if (root == null || !root.isShown()) return null;
        // The name must be a shown text within the avatar's parent, which ties the avatar to its
        // own row.
        if (root.getId() == R.id.ivAvatar && shownText((View) root.getParent(), name) != null) return root;
        // Depth first in child order; the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = avatarOf(((ViewGroup) root).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }
}
