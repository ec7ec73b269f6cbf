/*
 * Drives the description panel of an opened video or gallery through WatchTestBase helpers,
 * reading counters by view id and waiting with idleUntil for the server's replies. The vote tests
 * start from the seeded like and dislike counts and check that only the first vote changes them.
 * The subscription tests check the login redirect for a guest and a full unsubscribe and
 * resubscribe round trip for a logged-in user.
 */
package com.dalriza.dalriza.views.controllers.media;

import android.content.Intent;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.auth.AuthActivity;
import com.dalriza.dalriza.views.screens.main.WatchTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The description under a video or gallery: votes counted once, subscribing, tags that search.
 */
public class MediaDescriptionAdapterTest extends WatchTestBase {

    @Test
    public void likeCountsOnceAndASecondVoteIsRefused() {
        startMain();
        openVideo("v1");
        // Waiting for the seeded 120 likes makes sure the description has loaded before any click.
        idleUntil(() -> "120".equals(text(R.id.tvLike)));

        activity.findViewById(R.id.ivLike).performClick();
        idleUntil(() -> "121".equals(text(R.id.tvLike)));
        // A dislike after a like is refused with a message, and the dislike count stays at its
        // seeded value.
        activity.findViewById(R.id.ivDislike).performClick();
        idleUntil(() -> findText("You have already voted for this video") != null);
        assertEquals("4", text(R.id.tvDislike));
    }

    @Test
    public void galleryVoteGoesToTheGalleryAndIsCountedOnce() {
        startMain();
        openGallery("g2");
        idleUntil(() -> "3".equals(text(R.id.tvDislike)));

        // The gallery wording in the later refusal shows that the vote was sent for the gallery
        // and not for a video.
        activity.findViewById(R.id.ivDislike).performClick();
        idleUntil(() -> "4".equals(text(R.id.tvDislike)));
        activity.findViewById(R.id.ivLike).performClick();
        idleUntil(() -> findText("You have already voted for this gallery") != null);
        assertEquals("140", text(R.id.tvLike));
    }

    @Test
    public void subscribeNeedsLogin() {
        startMain();
        openVideo("v1");
        idleUntil(() -> findText("Subscribe") != null);
        // A guest tapping Subscribe is sent to AuthActivity instead.
        clickText("Subscribe");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void subscribedUserUnsubscribesAndSubscribesAgain() {
        // This account starts out subscribed to v7's channel, so the button first reads
        // Unsubscribe.
        loginAs("dave@example.com", "secret4");
        startMain();
        openVideo("v7");
        idleUntil(() -> findText("Unsubscribe") != null);

        clickText("Unsubscribe");
        idleUntil(() -> findText("You have unsubscribed from this channel") != null);
        // After unsubscribing, the button text switches, so no Unsubscribe label is left.
        assertNull(findText("Unsubscribe"));
        clickText("Subscribe");
        idleUntil(() -> findText("You have subscribed to this channel") != null);
        assertNotNull(findText("Unsubscribe"));
    }

    @Test
    public void tagOpensSearchAndMinimisesTheOverlay() {
        startMain();
        openVideo("v1");
        idleUntil(() -> "120".equals(text(R.id.tvLike)));
        // Expands the hidden part of the description so the tag can be clicked.
        activity.findViewById(R.id.show_hidden_layout).performClick();

        clickText("lesson");
        // The tag text becomes the extra_search value of the started search intent.
        assertEquals("lesson", followIntent().getStringExtra("extra_search"));
        idleUntil(() -> overlayMinimised());
    }
}
