/*
 * Checks a gallery shown in MainActivity's overlay, opened from its card or with openGallery. The
 * pager has one page per image with an "n / total" counter and that image's description. A tap
 * starts ImageViewActivity with the photo list, and an image that fails to load hides its spinner.
 * An adult gallery stays invisible behind the family filter, and a gallery closed while loading
 * stays closed. pager() and shownGallery() look the views up on every call and give null until
 * they exist, so idleUntil can wait on them.
 */
package com.dalriza.dalriza.views.screens.media.gallery;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.main.WatchTestBase;
import com.dalriza.dalriza.views.screens.media.gallery.image_detail.ImageViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gallery in the overlay: its pages with their descriptions, and the full view of an image.
 */
public class GalleryFragmentTest extends WatchTestBase {

    @Test
    public void galleryCardOpensItsImagesAndAnImageOpensFullView() {
        startMain();
        idleUntil(() -> findText("Fjord at dawn") != null);
        clickText("Fjord at dawn");
        followIntent();
        // pager() is null until the adapter is set, so it is checked first. The counter and the
        // first description show that page one is bound.
        idleUntil(() -> pager() != null && findText("1 / 3") != null && findText("The launch") != null);
        ViewPager pager = pager();
        assertEquals(3, pager.getAdapter().getCount());

        // A down and an up at one point, 50 ms apart, make a tap. play(500) then runs the pending
        // work before the started intent is read.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        play(500);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), full.getComponent().getClassName());
        // The intent carries all three photos, and the full view's own pager has three pages to
        // match.
        assertEquals(3, full.getParcelableArrayListExtra("extra_photo_list").size());

        ImageViewActivity image = Robolectric.buildActivity(ImageViewActivity.class, full).setup().get();
        ViewPager images = (ViewPager) image.findViewById(R.id.vpImages);
        assertEquals(3, images.getAdapter().getCount());
        // Waits until the first full-view page has its image drawable set.
        idleUntil(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void swipingToAnotherImageShowsItsDescription() {
        startMain();
        openGallery("g1");
        idleUntil(() -> pager() != null && findText("The launch") != null);

        pager().setCurrentItem(1);
        // Moving to the second page shows its own description and the counter 2 / 3.
        idleUntil(() -> findText("Mist") != null && findText("2 / 3") != null);
    }

    @Test
    public void anImageThatFailsToLoadStopsItsSpinner() throws Exception {
        startMain();
        openGallery("g1");
        // First waits for two pages with no spinner: the current one and the neighbour the pager
        // keeps. Then the server goes down, so the third page made by moving to page two can't
        // load its image. pagesLoaded(3) passes only once that page's spinner is gone as well.
        idleUntil(() -> pagesLoaded(2));
        setServerDown(true);
        pager().setCurrentItem(1);
        idleUntil(() -> pagesLoaded(3));
    }

    @Test
    public void adultGalleryStaysHiddenBehindTheFamilyFilter() {
        startMain();
        openGallery("g5");
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("familyFilter") != null);
        idleUntil(() -> pager() != null);
        // The family filter dialog is up and the pager exists but stays INVISIBLE.
        assertEquals(View.INVISIBLE, pager().getVisibility());
    }

    /** True when the pager holds this many pages and none of them still shows its spinner. */
    private boolean pagesLoaded(int count) {
        // Fewer children than count means pages not yet made, and any visible progressBar means an
        // image still loading.
        if (pager() == null || pager().getChildCount() < count) return false;
        for (int i = 0; i < pager().getChildCount(); i++) {
            if (pager().getChildAt(i).findViewById(R.id.progressBar).getVisibility() == View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void galleryClosedBeforeItsImagesCameStaysClosed() {
        startMain();
        Gallery gallery = new Gallery();
        gallery.setAlbum_id("g1");
        MainActivity.open(activity, gallery);
        // newIntent hands the intent over directly instead of using followIntent, so the looper
        // can then be stepped one task at a time.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // Runs main-looper tasks one by one and stops as soon as the gallery fragment has a view,
        // before its images' details arrive.
        while (shownGallery() == null || shownGallery().getView() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        GalleryFragment closed = shownGallery();
        activity.closeOverlay();
        // Waits until the closed fragment's mDetailGallery is set, that is, until details arrived
        // after the close. One more 100 ms must still leave no overlay.
        idleUntil(() -> closed.mDetailGallery != null);
        play(100);
        assertFalse(activity.hasOverlay());
    }

    /** The gallery of the overlay, once it is there. */
    private GalleryFragment shownGallery() {
        Fragment overlay = activity.getSupportFragmentManager().findFragmentById(R.id.videoOverlay);
        // The gallery is the child fragment in overlay_top of the fragment in videoOverlay, and is
        // null while there is no overlay.
        return overlay == null ? null : (GalleryFragment) overlay.getChildFragmentManager().findFragmentById(R.id.overlay_top);
    }

    /** The overlay's image pager once it has its pages, else null. */
    private ViewPager pager() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vpGalleryPager);
        // Also null while the adapter is unset, so callers can wait for the pages to exist.
        return pager == null || pager.getAdapter() == null ? null : pager;
    }
}
