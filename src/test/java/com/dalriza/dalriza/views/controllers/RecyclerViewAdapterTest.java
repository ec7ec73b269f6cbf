package com.dalriza.dalriza.views.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.views.screens.upload.UploadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The block list the feed screens build: paging by chevron, empty and retry states, ad slots.
 */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewAdapterTest {

    /** One text row per item. */
    static class Items extends AbstractRecyclerAdapter<String, Items.Holder> {
        Items(Context context) {
            super(context);
        }

        @Override
        public Holder createHolder(View itemView) {
            return new Holder(itemView);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onBindViewHolder(String item, Holder holder, int position) {
            ((TextView) holder.itemView).setText(item);
        }

        static class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }
    }

    private Activity activity;
    private RecyclerView list;
    private RecyclerViewAdapter adapter;
    private int retries;
    private final List<RecyclerViewAdapter.Block> chevronClicks = new ArrayList<>();

    private final RecyclerViewAdapter.OnChevronClickListener chevron = new RecyclerViewAdapter.OnChevronClickListener() {
        @Override
        public void onChevronClick(RecyclerViewAdapter.Block block) {
            chevronClicks.add(block);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        adapter = new RecyclerViewAdapter(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries++;
            }
        });
        list.setAdapter(adapter);
    }

    private void layout() {
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 10000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int position) {
        layout();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    private View view(int id) {
        layout();
        return list.findViewById(id);
    }

    @Test
    public void chevronPagesUntilTotalAndClearAllHidesBlocks() {
        RecyclerViewAdapter.Block videos = adapter.addBlock("VIDEOS", new Items(activity), chevron, R.color.white);
        adapter.addHorisontalView(R.color.mc_whiteF1);
        assertEquals(1, adapter.getItemCount()); // the spacer: the block waits for its first page

        adapter.load();
        videos.addData(Arrays.asList("a", "b"), 3);
        assertEquals(1, adapter.getItemCount()); // still the progress row
        adapter.data();
        assertEquals(4, adapter.getItemCount());
        assertEquals("VIDEOS", ((TextView) view(R.id.header)).getText().toString());
        assertEquals("b", text(2));
        assertEquals(2, videos.getOffset());

        view(R.id.ivChevron).performClick();
        assertEquals(Arrays.asList(videos), chevronClicks);
        videos.setLoading(true);
        assertEquals(View.GONE, view(R.id.ivChevron).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.small_progress).getVisibility());
        videos.addData(Arrays.asList("c"), 3);
        videos.setLoading(false);
        assertEquals("c", text(3));
        assertEquals(View.GONE, view(R.id.ivChevron).getVisibility()); // all 3 loaded

        adapter.clearAll();
        assertEquals(1, adapter.getItemCount());
        assertEquals(0, videos.getOffset());
    }

    @Test
    public void emptyBlockShowsItsTextAndOwnListsAnUploadButton() {
        Items own = new Items(activity);
        adapter.addBlock("MY GALLERIES", own, chevron, R.color.white, -102, "No galleries").addData(new ArrayList<String>(), 0);
        adapter.addBlock("POPULAR", new Items(activity), chevron, R.color.white).addData(new ArrayList<String>(), 0);
        assertEquals(1, adapter.getItemCount()); // an empty block without empty text stays hidden
        assertEquals(true, own.isMy());
        assertEquals("No galleries", ((TextView) view(R.id.tvEmptyDescription)).getText().toString());

        view(R.id.upload).performClick();
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("tab_extra", 0));
    }

    @Test
    public void retryRowShowsTheErrorAndCallsTheListener() {
        adapter.addBlock("VIDEOS", new Items(activity), chevron, R.color.white).addData(Arrays.asList("a"), 1);
        adapter.retry("Server error");
        assertEquals(1, adapter.getItemCount());
        assertEquals("Server error", ((TextView) view(R.id.retry_message)).getText().toString());
        view(R.id.try_again).performClick();
        assertEquals(1, retries);
    }

    @Test
    public void adSlotsSitBetweenTheItemsAndTheDescriptionRowRedraws() {
        Items description = new Items(activity);
        description.addData(Arrays.asList("gallery"));
        RecyclerViewAdapter.Block header = adapter.addBlock(null, description);
        RecyclerViewAdapter.Block videos = adapter.addBlock("VIDEOS", new Items(activity), chevron, R.color.white, true);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            items.add("v" + i);
        }
        videos.addData(items, 12);
        // description, block header, 12 items with an ad slot after the 10th and one at the end
        assertEquals(1 + 1 + 12 + 2, adapter.getItemCount());
        assertEquals("v9", text(11));
        assertEquals("v10", text(13));
        videos.setAds(false);
        assertEquals(14, adapter.getItemCount());

        header.setDataWitoutNotifi(Arrays.asList("first photo"));
        adapter.notifyItemChanged(0);
        assertEquals("first photo", text(0));
        assertSame(adapter, description.getRecyclerViewAdapter());
    }
}
