/*
 * Wraps each channel-related HTTP endpoint in a static method that builds the request, enqueues it
 * asynchronously through the shared service from HttpHelper, and reports the outcome through the
 * caller's CallbackResult. Most methods follow one path: an HTTP success whose BaseResponse
 * reports success and carries data goes to fireDone with the unwrapped data. A body that reports
 * failure or lacks data goes to fireFail with the body as the second argument. A non-2xx reply
 * goes to fireFail(null, null), and a transport failure goes to fireFail with the Throwable. The
 * list methods send a map with an "offset" for paging and, for another channel, its "name". The
 * class holds no state, so its methods can be called in any order and concurrently.
 */
package com.dalriza.dalriza.viewmodels;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.helpers.HttpHelper;
import com.dalriza.dalriza.api.response.ChannelResult;
import com.dalriza.dalriza.api.response.FinanceReportResult;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.api.response.ProfileResult;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.Video;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only static methods; each call is independent and returns before its result arrives, so callers
 * must act inside the CallbackResult rather than after the method returns.
 */
public class ChannelViewModel {

    /**
     * Fetches one channel's details by name; on success the caller receives the ChannelResult
     * taken out of its BaseResponse wrapper, not the wrapper itself.
     */
    public static void channelInfo(String channelName, CallbackResult callbackResult) {
        try {
            Call<BaseResponse<ChannelResult>> call = HttpHelper.getInstance().getHttpService().channelInfo(channelName);
            // enqueue returns at once; onResponse or onFailure runs later, once Retrofit has the
            // reply or gives up.
            call.enqueue(new Callback<BaseResponse<ChannelResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<ChannelResult>> call, Response<BaseResponse<ChannelResult>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ChannelResult> result = response.body();
                        // Both checks are needed because a server can answer HTTP 200 with a
                        // failure flag, or with success but no data; either case is routed to
                        // fireFail with the whole body so the caller can read its error details.
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }
                    } else {
                        // error case
                        callbackResult.fireFail(null, null);
                    }
                }
                @Override
                public void onFailure(Call<BaseResponse<ChannelResult>> call, Throwable t) {
                    // onFailure is reached for network or conversion errors, not for HTTP error
                    // codes, which arrive in onResponse; the Throwable becomes the second fireFail
                    // argument.
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        }catch (Exception e){
            // Exceptions raised while obtaining the service or enqueueing are printed here, and
            // the method then returns without invoking the callback.
            e.printStackTrace();
        }

    }

    /**
     * Requests the finance report with no parameters; the result is checked the same way as in
     * channelInfo, and the FinanceReportResult is what reaches fireDone.
     */
    public static void financeReport(CallbackResult callbackResult) {
        try {
            Call<BaseResponse<FinanceReportResult>> call = HttpHelper.getInstance().getHttpService().financeReport();
            call.enqueue(new Callback<BaseResponse<FinanceReportResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<FinanceReportResult>> call, Response<BaseResponse<FinanceReportResult>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<FinanceReportResult> result = response.body();
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }
                    } else {
                        // error case
                        callbackResult.fireFail(null, null);
                    }
                }
                @Override
                public void onFailure(Call<BaseResponse<FinanceReportResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        }catch (Exception e){
            // As in channelInfo, an exception before the call is enqueued is only printed and the
            // callback is not invoked.
            e.printStackTrace();
        }

    }

    /**
     * Sends the given JSON object as the profile update; the reply type is ProfileResult rather
     * than BaseResponse, so the failure value passed on differs from the other methods.
     */
    public static void profileUpdate(JsonObject jsonObject, CallbackResult callbackResult) {
        try {
            Call<ProfileResult<Object>> call = HttpHelper.getInstance().getHttpService().profileUpdate(jsonObject);
            call.enqueue(new Callback<ProfileResult<Object>>() {
                @Override
                public void onResponse(Call<ProfileResult<Object>> call, Response<ProfileResult<Object>> response) {
                    if (response.isSuccessful()) {
                        ProfileResult<Object> result = response.body();
                        // Only the success flag is checked here, so a successful reply with null
                        // data still reaches fireDone, with null as its value.
                        if (result.isSuccess()) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            // On a reported failure the caller gets the error's message string,
                            // not the body as the other methods pass.
                            callbackResult.fireFail(null, result.getError().message);
                        }
                    } else {
                        // error case; an unsuccessful response carries no parsed body
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<ProfileResult<Object>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        }catch (Exception e){
            // Same handling as the two methods above: the exception is printed and no callback
            // follows.
            e.printStackTrace();
        }

    }


    /**
     * Subscribes to a channel by name, passed straight to the service method; success is judged by
     * the HTTP status alone.
     */
    public static void subscribe(String channelName, @NonNull CallbackResult callbackResult) {
        try {
            // The body is the usual BaseResponse, but the outer Retrofit Response is what reaches
            // fireDone, so callers receive the wrapper rather than a parsed body.
            Call<BaseResponse<String>> call = HttpHelper.getInstance().getHttpService().subscribe(channelName);
            call.enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    if (response.isSuccessful()) {
                        // A 2xx reply whose body reports failure still arrives here as done, so
                        // the success flag has to be checked on the caller's side.
                        callbackResult.fireDone(response);
                    } else {
                        // error case
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            // Unlike the first three methods, a failure to build or enqueue the call is also
            // reported, with both fireFail arguments null, which looks the same to the caller as
            // an HTTP error.
            callbackResult.fireFail(null, null);
        }

    }

    /**
     * Unsubscribes by posting a JSON body such as {"channel": "news"} for channelName "news",
     * whereas subscribe hands the name to the service method directly.
     */
    public static void unsubscribe(String channelName, @NonNull CallbackResult callbackResult) {
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("channel", channelName);

            Call<BaseResponse<String>> call = HttpHelper.getInstance().getHttpService().unsubscribe(jsonObject);
            call.enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<String> result = response.body();
                        // The body's data string is forwarded without checking isSuccess, so a
                        // body that reports failure is still delivered through fireDone.
                        callbackResult.fireDone(result.getData());

                    } else {
                        // error case
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // As in subscribe, a setup failure is turned into fireFail(null, null) so the caller
            // always hears back.
            callbackResult.fireFail(null, null);
        }

    }

    /**
     * Loads a page of the current user's videos starting at offset; the request body is a
     * one-entry map, e.g. offset 20 becomes {"offset": 20}.
     */
    public static void myVideos(int offset, @NonNull CallbackResult callbackResult) {

        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("offset", offset);

            Call<BaseResponse<ListResult<List<Video>>>> call = HttpHelper.getInstance().getHttpService().myVideos(body);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Video>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Video>>>> call, Response<BaseResponse<ListResult<List<Video>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Video>>> result = response.body();
                        // Three checks in order: the body's success flag, a ListResult present,
                        // and its inner list present. An empty list passes, so the caller can get
                        // fireDone with zero items, while a missing list counts as failure.
                        if (result.isSuccess() && result.getData()!=null && result.getData().getData() != null) {
                            // The ListResult wrapper is delivered, not the inner list, so callers
                            // call getData() once more to reach the videos.
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        // error case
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
            // A setup failure is reported as fireFail(null, null), the same signal as a non-2xx
            // reply.
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Same flow as myVideos for the user's galleries: the offset goes in the body map and, on
     * success, a ListResult of Gallery items reaches fireDone.
     */
    public static void myGalleries(int offset, @NonNull CallbackResult callbackResult) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("offset", offset);

            Call<BaseResponse<ListResult<List<Gallery>>>> call = HttpHelper.getInstance().getHttpService().myGalleries(body);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Gallery>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Gallery>>>> call, Response<BaseResponse<ListResult<List<Gallery>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Gallery>>> result = response.body();
                        // Same three checks as myVideos; an empty gallery list still counts as
                        // success.
                        if (result.isSuccess() && result.getData()!=null &&
                                result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        // error case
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
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }


    /**
     * Same flow as myVideos for the user's playlists; the service method called is myPlayLists and
     * the items are PlayList objects.
     */
    public static void myPlaylists(int offset, @NonNull CallbackResult callbackResult) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("offset", offset);

            Call<BaseResponse<ListResult<List<PlayList>>>> call = HttpHelper.getInstance().getHttpService().myPlayLists(body);
            call.enqueue(new Callback<BaseResponse<ListResult<List<PlayList>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<PlayList>>>> call, Response<BaseResponse<ListResult<List<PlayList>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<PlayList>>> result = response.body();
                        // A reply whose inner list is null goes to fireFail with the body, even
                        // when the success flag is set.
                        if (result.isSuccess() && result.getData()!=null &&
                                result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        // error case
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ListResult<List<PlayList>>>> call, Throwable t) {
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
     * Same paging and checks as myPlaylists but against the watch-later endpoint; its items are
     * also PlayList objects, so the same callback handling on the caller's side fits both.
     */
    public static void myPlaylistsWatchLater(int offset, @NonNull CallbackResult callbackResult) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("offset", offset);

            Call<BaseResponse<ListResult<List<PlayList>>>> call =
                    HttpHelper.getInstance().getHttpService().myPlayListsWatchLater(body);
            call.enqueue(new Callback<BaseResponse<ListResult<List<PlayList>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<PlayList>>>> call, Response<BaseResponse<ListResult<List<PlayList>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<PlayList>>> result = response.body();
                        if (result.isSuccess() && result.getData()!=null &&
                                result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        // error case
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ListResult<List<PlayList>>>> call, Throwable t) {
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
     * Pages through another channel's videos; the map carries both keys, e.g. offset 0 and name
     * "news" become {"offset": 0, "name": "news"}.
     */
    public static void channelVideos(int offset, String channelName, @NonNull CallbackResult
            callbackResult) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("offset", offset);
            body.put("name", channelName);

            Call<BaseResponse<ListResult<List<Video>>>> call = HttpHelper.getInstance().getHttpService().channelVideos(body);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Video>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Video>>>> call, Response<BaseResponse<ListResult<List<Video>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Video>>> result = response.body();
                        // Identical acceptance rule to myVideos: success flag, ListResult and
                        // inner list must all be present.
                        if (result.isSuccess() && result.getData()!=null &&
                                result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        // error case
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
     * The parameters come as name then offset, the reverse of channelVideos, though the body map
     * built from them has the same two keys.
     */
    public static void channelGalleries(String channelName, int offset,
                                        @NonNull CallbackResult callbackResult) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("offset", offset);
            body.put("name", channelName);

            Call<BaseResponse<ListResult<List<Gallery>>>> call = HttpHelper.getInstance().getHttpService().channelGalleries(body);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Gallery>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Gallery>>>> call, Response<BaseResponse<ListResult<List<Gallery>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<Gallery>>> result = response.body();
                        // A missing ListResult or inner list is sent to fireFail with the body, so
                        // the caller can tell it apart from an HTTP error, where the second
                        // argument is null.
                        if (result.isSuccess() && result.getData()!=null &&
                                result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        // error case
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
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Same parameter order as channelGalleries; loads one page of another channel's playlists
     * through channelPlayLists.
     */
    public static void channelPlaylists(String channelName, int offset, @NonNull CallbackResult callbackResult) {
        try {
            HashMap<String, Object> body = new HashMap<>();
            body.put("offset", offset);
            body.put("name", channelName);

            Call<BaseResponse<ListResult<List<PlayList>>>> call =
                    HttpHelper.getInstance().getHttpService().channelPlayLists(body);
            call.enqueue(new Callback<BaseResponse<ListResult<List<PlayList>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<PlayList>>>> call, Response<BaseResponse<ListResult<List<PlayList>>>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<ListResult<List<PlayList>>> result = response.body();
                        // Same three-part check as the other list methods; only then is the
                        // ListResult of PlayList items passed on.
                        if (result.isSuccess() && result.getData()!=null &&
                                result.getData().getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null, result);
                        }

                    } else {
                        // error case
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<ListResult<List<PlayList>>>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // As in the other list methods, a setup failure still reaches the caller as
            // fireFail(null, null).
            callbackResult.fireFail(null, null);
        }

    }
}
