/*
 * Checks a channel page reached from MainActivity. Opened from a channel avatar on the main feed,
 * it is a ChannelTabFragment with Home, Videos, Galleries, Playlists and Info tabs. A failed
 * pull-to-refresh on these pages stays on, and the header button unsubscribes. For a guest,
 * Subscribe starts the login activity instead. Opening the logged-in user's own channel gives
 * MyChannelTabFragment. Texts are awaited with waitForText, which looks only at the selected page.
 */
package com.dalriza.dalriza.views.screens.channel;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.auth.AuthActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.my_channel.MyChannelTabFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChannelTabFragmentTest extends ChannelTestBase {

    /** Pulls to refresh the selected page while the server can't be reached; pulling stays on. */
    private void pullFails() throws Exception {
        pullFailsAndStaysOn((SwipeRefreshLayout) page().findViewById(R.id.refreshLayout));
    }

    @Test
    public void channelPageShowsItsTabsAndUnsubscribesFromTheHeader() throws Exception {
        loginAs("alice@example.com", "secret1");
        startMain();
        // avatarOf walks only the shown views of main_container, so this waits until the feed has
        // laid out the channel's row.
        idleUntil(() -> avatarOf(activity.findViewById(R.id.main_container), "Bob Outdoors") != null);
        avatarOf(activity.findViewById(R.id.main_container), "Bob Outdoors").performClick();
        followToMain();

        assertTrue(screen() instanceof ChannelTabFragment);
        // The view count in the header shows the channel has loaded before any tab is used.
        waitForText("28800 views");
        waitForText("TOP Bob Outdoors VIDEOS");
        pullFails();
        clickTab("Videos");
        waitForText("Winter camping");
        pullFails();
        clickTab("Galleries");
        waitForText("Bike parts");
        pullFails();
        clickTab("Playlists");
        waitForText("Out in nature");
        clickTab("Info");
        waitForText("Country: Norway");
        pullFails();

        clickTab("Home");
        // The logged-in user follows this channel, so the header offers Unsubscribe. After the
        // click the button turns to Subscribe and a message confirms the change.
        waitForText("Unsubscribe").performClick();
        waitForText("Subscribe");
        idleUntil(() -> findText("You have unsubscribed from this channel") != null);
    }

    @Test
    public void guestSubscribeGoesToLogin() {
        startMain();
        MainActivity.openChannel(activity, "bob", "Bob Outdoors");
        followToMain();
        // Waits for the header so that the Subscribe button found next belongs to this channel's
        // page.
        waitForText("28800 views");

        waitForText("Subscribe").performClick();

        // Without a login, Subscribe starts AuthActivity; this reads the class name of the next
        // started activity.
        assertEquals(AuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownChannelOpensMyChannel() {
        loginAs("alice@example.com", "secret1");
        startMain();
        // The channel opened here is the logged-in user's own, so the app shows the my-channel
        // screen rather than the channel screen.
        MainActivity.openChannel(activity, "alice", "Alice Strings");
        followToMain();

        assertTrue(screen() instanceof MyChannelTabFragment);
    }
}
