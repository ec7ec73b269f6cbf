/*
 * Runs asynchronous searches for videos and for galleries through the shared HTTP service and
 * reports each outcome to a CallbackResult. Both methods follow the same path: build a Retrofit
 * call from the query map, enqueue it, and turn the reply into a fireDone or fireFail call.
 * fireDone receives only the ListResult payload. fireFail always gets null first, and second the
 * parsed body, the network Throwable, or null when there is no detail.
 */
package com.dalriza.dalriza.viewmodels;

import android.support.annotation.NonNull;

import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.helpers.HttpHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Video;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchViewModel {
    /**
     * Search video
     */
    public static void doSearchVideo(HashMap<String, String> params, @NonNull final CallbackResult callbackResult) {
        // Any exception while building or enqueueing the call is caught below, so the caller gets
        // a failure callback instead of an exception.
        try {
            Call<BaseResponse<ListResult<List<Video>>>> call = HttpHelper.getInstance().getHttpService().searchVideo(params);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Video>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Video>>>> call, Response<BaseResponse<ListResult<List<Video>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Video>>> body = response.body();
                        // A reply with no body, or one that reports success but carries no
                        // data, is treated as a failure, so fireDone never receives null.
                        if (body != null && body.isSuccess() && body.getData() != null) {
                            callbackResult.fireDone(body.getData());
                        } else {
                            // Here the second argument is the body itself, possibly null, so a
                            // listener can read a server-side failure from it.
                            callbackResult.fireFail(null, response.body());
                        }
                    } else {
                        // A non-2xx HTTP status carries no parsed body, so both arguments are
                        // null.
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ListResult<List<Video>>>> call, Throwable t) {
                    // Transport failures, such as no connection, a timeout or an unparseable
                    // reply, pass the Throwable as the second argument.
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Search gallery
     */
    public static void doSearchGallery(HashMap<String, String> params, @NonNull final CallbackResult callbackResult) {
        // Same flow as doSearchVideo, differing only in the service method and the Gallery element
        // type. Changes to failure handling must be made in both methods to keep them consistent.
        try {
            Call<BaseResponse<ListResult<List<Gallery>>>> call = HttpHelper.getInstance().getHttpService().searchGallery(params);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Gallery>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Gallery>>>> call, Response<BaseResponse<ListResult<List<Gallery>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Gallery>>> body = response.body();
                        if (body != null && body.isSuccess() && body.getData() != null) {
                            callbackResult.fireDone(body.getData());
                        } else {
                            callbackResult.fireFail(null, response.body());
                        }
                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ListResult<List<Gallery>>>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }
}
