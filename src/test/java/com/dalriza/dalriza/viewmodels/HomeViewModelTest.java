package com.dalriza.dalriza.viewmodels;

import com.dalriza.dalriza.ServerTestBase;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.request.ReqAction;
import com.dalriza.dalriza.api.request.Request;
import com.dalriza.dalriza.api.request.ResponseHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Video;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeViewModelTest extends ServerTestBase {

    /** Sends one /facade request through HomeViewModel and waits for its sections. */
    private static HashMap<String, BaseResponse<JsonObject>> facade(Request request) {
        final AtomicReference<HashMap<String, BaseResponse<JsonObject>>> result = new AtomicReference<>();
        HomeViewModel.getHomeData(request.getJson(), new CallbackResult().done(new DoneCallback<HashMap<String, BaseResponse<JsonObject>>>() {
            @Override
            public void onDone(HashMap<String, BaseResponse<JsonObject>> data) {
                result.set(data);
            }
        }));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void blockListIsParsedIntoItems() {
        authorizeDevice();
        HashMap<String, BaseResponse<JsonObject>> sections = facade(new Request.Builder()
                .add("most_popular_videos", new ReqAction.Builder().action("/block").addParams("tag", "most_popular_videos").build())
                .build());

        ListResult<List<Video>> videos = new ResponseHelper().toVideoListResult(sections.get("most_popular_videos"));
        assertEquals(10, videos.getData().size());
        assertEquals(11, videos.getTotal());
        assertEquals("Cat meets cucumber", videos.getData().get(0).getTitle());
        assertTrue(videos.getData().get(0).getScreens().getMiddle().startsWith(System.getProperty("dalriza.api.url")));
    }

    @Test
    public void offsetGivesTheNextPage() {
        authorizeDevice();
        HashMap<String, BaseResponse<JsonObject>> sections = facade(new Request.Builder()
                .add("first", new ReqAction.Builder().action("/block").addParams("tag", "latest_videos").build())
                .add("next", new ReqAction.Builder().action("/block").addParams("tag", "latest_videos").addParams("offset", 10).build())
                .build());

        ResponseHelper helper = new ResponseHelper();
        List<Video> first = helper.toVideoListResult(sections.get("first")).getData();
        ListResult<List<Video>> next = helper.toVideoListResult(sections.get("next"));
        assertEquals(1, next.getData().size());
        assertEquals(11, next.getTotal());
        assertEquals("Fjord kayak trip", next.getData().get(0).getTitle());
        for (Video video : first) assertFalse(video.getVideo_id().equals(next.getData().get(0).getVideo_id()));
    }
}
