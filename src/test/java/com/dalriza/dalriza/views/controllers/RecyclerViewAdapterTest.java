/*
 * Builds a RecyclerViewAdapter holding a single block fed an empty list, lays out a RecyclerView
 * by hand, and checks the empty-state text and the intent sent by the upload button. Items is a
 * minimal AbstractRecyclerAdapter that shows each string in the platform's one-line row layout.
 */
package com.dalriza.dalriza.views.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.upload.UploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The block list's empty state for a channel's own lists (the feeds' paging, empty and retry
 * states are tested through the main screen).
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterTest {

    /** One text row per item. */
    static class Items extends AbstractRecyclerAdapter<String, RecyclerView.ViewHolder> {
        Items(Context context) {
            super(context);
        }

        /**
         * Returns an anonymous subclass because RecyclerView.ViewHolder is abstract.
         */
        @Override
        public RecyclerView.ViewHolder createHolder(View itemView) {
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onBindViewHolder(String item, RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    @Test
    public void emptyOwnBlockShowsItsTextAndAnUploadButtonForItsKind() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, null);
        // The block gets -102 and the text No galleries; calling addData with an empty list leaves
        // it with no items, so its empty view is what gets drawn.
        adapter.addBlock("MY GALLERIES", new Items(activity), null, R.color.white, -102, "No galleries").addData(new ArrayList<String>(), 0);
        list.setAdapter(adapter);
        // Measuring and laying out at 480 by 800 makes the RecyclerView create its children, so
        // findViewById can reach the empty view without waiting for a layout pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals("No galleries", ((TextView) list.findViewById(R.id.tvEmptyDescription)).getText().toString());
        list.findViewById(R.id.upload).performClick();
        // The upload click must start UploadActivity, whose intent is popped here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), started.getComponent().getClassName());
        // A tab_extra of 1 is the upload tab expected for this block; 0 is the fallback if the
        // extra were missing, which would fail the check.
        assertEquals(1, started.getIntExtra("tab_extra", 0));
    }
}
