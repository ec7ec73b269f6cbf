package com.dalriza.dalriza;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalriza.dalriza.views.helpers.CategoriesPrefHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of tests that drive screens against the stand-in server: real pixels (images are decoded
 * and cropped for real), a phone-sized screen, and the steps a user takes that the system answers.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowMediaImages.class)
public abstract class ScreenTestBase extends ServerTestBase {

    /**
     * Static, so screens started through any test are closed by closeScreens, which also empties
     * it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Lets the app read picked files, as the user allows when a picker first opens. */
    @Before
    public void grantReading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Closes the started screens (they leave EventBus). */
    @After
    public void closeScreens() {
        // Newest first, so a screen started over another closes before the one below it.
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).pause().stop().destroy();
        }
        started.clear();
    }

    /** Loads the category list as MainActivity does at start; the edit screens offer it. */
    protected static void loadCategories() {
        CategoriesPrefHelper.loadCategories();
        // The category load answers later, through the main looper; this waits for a non-empty
        // cache.
        idleUntil(() -> !CategoriesPrefHelper.load().getCategories().isEmpty());
    }

    /** Starts the activity of the intent, resumed and focused as a shown screen is. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        assertNotNull("no activity started", intent);
        try {
            // The intent must name its component; an implicit intent fails here with a
            // NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup creates, starts and resumes the activity; the focus change completes what a
            // shown screen gets.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens My channel at the given tab, as the side menu's rows do. */
    protected static MainActivity openMyChannel(int tab) {
        MainActivity.openMyChannel(RuntimeEnvironment.getApplication(), tab);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The page of My channel's tabs on screen. */
    protected static View myChannelPage(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_container).findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge matches the scroll offset is the one on screen; with none,
            // the pager itself is answered.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return pager;
    }

    /** Answers the picker the activity (or one of its fragments) started last with the given file. */
    protected static void pick(Activity activity, Uri uri) {
        // getNextStartedActivity removes the intent it answers, so each picker can be answered
        // once.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no picker started", picker);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the result handling the activity posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field and taps the row with this text in its dropdown. */
    protected static void choose(AutoCompleteTextView field, String typed, String row) {
        field.requestFocus();
        field.setText(typed);
        // The dropdown shows only once the typed text has been filtered.
        idleUntil(field::isPopupShowing);
        tapPopupRow(row);
    }

    /** Taps the row with this text in the popup list shown last (a dropdown or a ⋮ menu). */
    protected static void tapPopupRow(String text) {
        // Idles first so the popup's rows are laid out; only laid-out rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = popupList();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownText(list.getChildAt(i), text) != null) {
                // The child index is passed as the adapter position, which holds only while the
                // list's first row is shown.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + text);
    }

    /** The text of the snackbar shown on the activity, or null; lets 50 ms pass, so snackbars in turn show. */
    protected static String snackbar(Activity activity) {
        // Moves the looper clock 50 ms, letting a queued snackbar replace the one shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
