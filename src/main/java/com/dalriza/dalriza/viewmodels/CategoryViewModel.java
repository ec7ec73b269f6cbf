/*
 * Fetches category data over HTTP: the full category map, plus paged video and gallery lists for
 * one category. Each static method builds a Retrofit call through the HttpHelper singleton,
 * enqueues it asynchronously and reports to the given CallbackResult. A result counts as done only
 * when the body's success flag is true and the needed data is non-null. Otherwise fireFail
 * receives null and then the body, null for a non-2xx status, or the Throwable for a network
 * error. The two list methods share one request shape, an id and an offset in a map.
 */
package com.dalriza.dalriza.viewmodels;

import android.support.annotation.NonNull;

import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.helpers.HttpHelper;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.Video;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryViewModel {

    /**
     * On success the caller receives the String-keyed HashMap of Categories from the body's data
     * field, not the wrapping BaseResponse.
     */
    public static void categoryList(@NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<HashMap<String, Categories>>> call = HttpHelper.getInstance().getHttpService().categoriesList();
            call.enqueue(new Callback<BaseResponse<HashMap<String, Categories>>>() {
                @Override
                public void onResponse(Call<BaseResponse<HashMap<String, Categories>>> call, Response<BaseResponse<HashMap<String, Categories>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<HashMap<String, Categories>> result = response.body();
                        // Both checks must pass; a successful flag with null data still counts as
                        // a failure and hands the full body to fireFail.
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<HashMap<String, Categories>>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception e) {
            // An exception while building the call is reported synchronously, before this method
            // returns, with two nulls.
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    public static void categoryVideos(int id, int offset, @NonNull final CallbackResult callbackResult) {
        try {
            // The int arguments are autoboxed into the map; for example id 5 and offset 20 give
            // {"id":5,"offset":20}, which is passed as is to categoryVideos.
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", id);
            data.put("offset", offset);
            Call<BaseResponse<ListResult<List<Video>>>> call = HttpHelper.getInstance().getHttpService().categoryVideos(data);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Video>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Video>>>> call, Response<BaseResponse<ListResult<List<Video>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Video>>> result = response.body();
                        // All three levels must be present: the flag, the ListResult wrapper and
                        // its inner list. An empty but non-null list still counts as done, and
                        // fireDone gets the ListResult wrapper rather than the bare list.
                        if (result.isSuccess() && result.getData() != null && result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }
                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ListResult<List<Video>>>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Mirrors categoryVideos step for step, with the same id and offset map, the same three
     * success checks and the same failure arguments, but it calls categoryGalleries and yields a
     * ListResult of Gallery items.
     */
    public static void categoryGalleries(int id, int offset, @NonNull final CallbackResult callbackResult) {
        try {
            HashMap<String, Object> data = new HashMap<>();
            data.put("id", id);
            data.put("offset", offset);
            Call<BaseResponse<ListResult<List<Gallery>>>> call = HttpHelper.getInstance().getHttpService().categoryGalleries(data);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Gallery>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Gallery>>>> call, Response<BaseResponse<ListResult<List<Gallery>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Gallery>>> result = response.body();
                        if (result.isSuccess() && result.getData() != null && result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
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
        } catch (Exception e) {
            // As in the other methods, a setup exception reaches the caller synchronously as
            // fireFail with two nulls.
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }
}
