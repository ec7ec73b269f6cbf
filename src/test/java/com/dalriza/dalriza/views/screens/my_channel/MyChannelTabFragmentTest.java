package com.dalriza.dalriza.views.screens.my_channel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.response.ChannelResult;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.screens.channel.ChannelTestBase;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyChannelTabFragmentTest extends ChannelTestBase {

    @Test
    public void myChannelFromTheMenuShowsTheOwnersButtons() {
        loginAs("alice@example.com", "secret1");
        startMain();
        activity.findViewById(R.id.menu_my_channel).performClick();
        followToMain();

        assertTrue(screen() instanceof MyChannelTabFragment);
        waitForText("11900 views");
        waitForText("1 subscriber");
        assertEquals("[Edit, Delete, Share]", menuOf("Guitars I have played"));
        clickTab("Videos");
        waitForText("Processing");
        assertTrue(page().findViewById(R.id.btnUpload).isShown());
        assertEquals("[Edit, Delete, Share]", menuOf("Lisbon by tram"));
    }

    @Test
    public void subscribedChannelIsListedAndUnsubscribedFromTheList() {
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
        row(waitForText("Bob Outdoors")).findViewById(R.id.btnUnsubscribe).performClick();
        waitForText("No subscriptions to display");
        AtomicReference<ChannelResult> bob = new AtomicReference<>();
        ChannelViewModel.channelInfo("bob", new CallbackResult().done(new DoneCallback<ChannelResult>() {
            @Override
            public void onDone(ChannelResult result) {
                bob.set(result);
            }
        }));
        idleUntil(() -> bob.get() != null);
        assertFalse(bob.get().isSubscribed());
    }

    @Test
    public void financeReportIsShownWithShowReport() {
        loginAs("alice@example.com", "secret1");
        startMain();
        activity.findViewById(R.id.menu_my_profile).performClick();
        followToMain();

        waitForText("$12.30");
        waitForText("$3.10");
    }

    @Test
    public void reportIsHiddenWithoutShowReport() {
        loginAs("bob@example.com", "secret2");
        startMain();
        activity.findViewById(R.id.menu_my_profile).performClick();
        followToMain();

        waitForText("Country: Norway");
        assertNull(page().findViewById(R.id.tvBalance));
    }

    /** Opens the ⋮ menu of the row with this title on the selected page; returns its items. */
    private String menuOf(String title) {
        row(waitForText(title)).findViewById(R.id.menu).performClick();
        return popupItems().toString();
    }

    /** The list row holding the view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Titles of the items of the popup menu just shown. */
    private static List<String> popupItems() {
        ListAdapter items = popupList().getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) titles.add(items.getItem(i).toString());
        return titles;
    }
}
