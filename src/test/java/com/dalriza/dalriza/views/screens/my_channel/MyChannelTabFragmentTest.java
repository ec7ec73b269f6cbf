/*
 * Drives the logged-in user's own screens that the side menu opens (channel tabs, subscriptions,
 * profile with report, playlists) against the test server. It checks what each page shows, which
 * actions its cards offer and what a pull to refresh does. Each test logs in, starts the main
 * screen, taps a menu item and follows it back into the main screen before reading page(). The
 * private helpers rebind a list row to another item as recycling does, tap a row's views expecting
 * no started activity, and read the titles of a card's popup menu.
 */
package com.dalriza.dalriza.views.screens.my_channel;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.response.ChannelResult;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.screens.channel.ChannelTestBase;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyChannelTabFragmentTest extends ChannelTestBase {

    @Test
    public void myChannelFromTheMenuShowsTheOwnersButtons() throws Exception {
        // Alice owns this channel, so her video and gallery cards are expected to list Edit,
        // Delete and Share.
        loginAs("alice@example.com", "secret1");
        startMain();
        activity.findViewById(R.id.menu_my_channel).performClick();
        followToMain();

        assertTrue(screen() instanceof MyChannelTabFragment);
        waitForText("11900 views");
        waitForText("1 subscriber");
        pullFailsAndStaysOn(refreshLayout());
        assertEquals("[Edit, Delete, Share]", menuTitles("Guitars I have played"));
        // The Videos tab must list an item still in processing and show the upload button.
        clickTab("Videos");
        waitForText("Processing");
        pullFailsAndStaysOn(refreshLayout());
        assertTrue(page().findViewById(R.id.btnUpload).isShown());
        assertEquals("[Edit, Delete, Share]", menuTitles("Lisbon by tram"));
    }

    @Test
    public void reusedRowsOfErrorAndDeletingMediaOpenNothing() throws Exception {
        // Indexes are zero-based: the third seeded video becomes deleting, and the fourth seeded
        // gallery is given to alice with status error, so her channel holds one item in each
        // state.
        seedWith(seed -> {
            seed.getAsJsonArray("videos").get(2).getAsJsonObject().addProperty("status", "deleting");
            seed.getAsJsonArray("galleries").get(3).getAsJsonObject().addProperty("owner", "alice");
            seed.getAsJsonArray("galleries").get(3).getAsJsonObject().addProperty("status", "error");
        });
        loginAs("alice@example.com", "secret1");
        startMain();
        activity.findViewById(R.id.menu_my_channel).performClick();
        followToMain();

        // After rebinding, the row in the place of First guitar chords shows the item of Lisbon by
        // tram; tapping its title and picture must start no activity.
        opensNothing(reuse("First guitar chords", "Lisbon by tram"), R.id.tvName, R.id.ivVideoScreen);
        clickTab("Videos");
        // On the Videos tab the whole row is the tap target, so only its root is clicked.
        opensNothing(reuse("First guitar chords", "Lisbon by tram"), R.id.root);
        clickTab("Galleries");
        opensNothing(reuse("Guitars I have played", "Bike parts"), R.id.tvName, R.id.ivGalleryScreen);
    }

    @Test
    public void subscribedChannelIsListedAndUnsubscribedFromTheList() throws Exception {
        // Carol first subscribes to Bob's channel from that channel's own screen, so her
        // subscriptions list has an entry to remove.
        loginAs("carol@example.com", "secret3");
        startMain();
        MainActivity.openChannel(activity, "bob", "Bob Outdoors");
        followToMain();
        waitForText("28800 views");
        waitForText("Subscribe").performClick();
        waitForText("Unsubscribe");

        activity.findViewById(R.id.menu_my_subscriptions).performClick();
        followToMain();
        waitForText("Mountain bike descent");
        waitForText("Bob Outdoors");
        pullFailsAndStaysOn(refreshLayout());
        page().findViewById(R.id.btnUnsubscribe).performClick();
        waitForText("No subscriptions to display");
        // Asks the server through the view model whether carol still subscribes to bob, so the
        // check covers the server's state and not just the empty list on screen.
        assertFalse(((ChannelResult) answer(callback -> ChannelViewModel.channelInfo("bob", callback))).isSubscribed());
    }

    @Test
    public void financeReportIsShownWithShowReport() throws Exception {
        loginAs("alice@example.com", "secret1");
        startMain();
        activity.findViewById(R.id.menu_my_profile).performClick();
        followToMain();

        waitForText("$12.30");
        waitForText("$3.10");
        pullFailsAndStaysOn(refreshLayout());
    }

    @Test
    public void pulledPlaylistsAreReplacedNotRepeated() throws Exception {
        loginAs("alice@example.com", "secret1");
        startMain();
        activity.findViewById(R.id.menu_my_playlists).performClick();
        followToMain();
        waitForText("Guitar course");
        // The row count is read before the pull; a pull that appended the same playlists again
        // would raise it.
        RecyclerView list = (RecyclerView) page().findViewById(R.id.recycler_view);
        int rows = list.getAdapter().getItemCount();
        pull(refreshLayout());
        // Waits for the refresh to end, so the adapter already holds the pulled list when it is
        // counted.
        idleUntil(() -> !refreshLayout().isRefreshing());
        assertEquals(rows, list.getAdapter().getItemCount());
    }

    @Test
    public void reportIsHiddenWithoutShowReport() {
        loginAs("bob@example.com", "secret2");
        startMain();
        activity.findViewById(R.id.menu_my_profile).performClick();
        followToMain();

        waitForText("Country: Norway");
        // For Bob the balance view is absent from the page, so findViewById returns null.
        assertNull(page().findViewById(R.id.tvBalance));
    }

    /**
     * Looks the layout up on each call, so it always belongs to the page selected at that moment.
     */
    private SwipeRefreshLayout refreshLayout() {
        return (SwipeRefreshLayout) page().findViewById(R.id.refreshLayout);
    }

    /** Binds the row showing the first title to the item of the row showing the second, as a list reusing a row does; returns the row. */
    private View reuse(String shown, String other) {
        // Both titles must be on screen; the loops below climb from each title view to the row
        // that is the RecyclerView's direct child.
        View row = waitForText(shown), otherRow = waitForText(other);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        while (!(otherRow.getParent() instanceof RecyclerView)) otherRow = (View) otherRow.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        // Binds the first row's holder with the other row's adapter position, so the first row now
        // shows the other item while keeping its own place, as a recycled row would.
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), list.getChildAdapterPosition(otherRow));
        return row;
    }

    /** Taps the views of the row; checks that none opens anything. */
    private void opensNothing(View row, int... ids) {
        // Each id is clicked in turn; a single check afterwards covers them all, because any click
        // that started an activity leaves it queued as the next started one.
        for (int id : ids) row.findViewById(id).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the ⋮ menu of the card with this title on the selected page; returns its items. */
    private String menuTitles(String title) {
        // Waits for the card before its menu button is looked up; the popup's item list turns into
        // a string such as [Edit, Delete, Share] through toString.
        waitForText(title);
        menuOf(page(), title).performClick();
        return popupTitles().toString();
    }
}
