/*
 * Sends composite home-screen requests through two service endpoints and returns the server's map
 * of named sub-responses. Each method posts the caller's JSON object, enqueues the call, and on an
 * HTTP success with a non-null body and data hands the HashMap, whose keys map to their own
 * BaseResponse of JsonObject, to fireDone. Non-2xx replies, transport errors and exceptions raised
 * before the call is enqueued go to fireFail.
 */
package com.dalriza.dalriza.viewmodels;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.helpers.HttpHelper;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeViewModel {


    /**
     * Unlike the channel methods, the outer success flag is not checked; only a non-null body and
     * data decide. Each inner BaseResponse keeps its own success state, for the caller to check
     * key by key.
     */
    public static void getHomeData(JsonObject jsonObject, @NonNull CallbackResult callbackResult) {

        try {
            Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> call = HttpHelper.getInstance().getHttpService().facade(jsonObject);
            call.enqueue(new Callback<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> call, Response<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> response) {

                    if (response.isSuccessful()) {

                        BaseResponse<HashMap<String, BaseResponse<JsonObject>>> result = response.body();
                        // A null body or null data passes the body itself, which may be null, as
                        // the second fireFail argument.
                        if (result != null && result.getData()!=null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            // error case
                            callbackResult.fireFail(null, result);
                        }
                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> call, Throwable t) {
                    t.printStackTrace();
                    // Network or conversion errors arrive here with the Throwable; HTTP error
                    // codes go through onResponse instead.
                    callbackResult.fireFail(null, t);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }


    /**
     * Same flow as getHomeData against the subscribers endpoint, except that a missing body or
     * data is reported as fireFail(null, null), so callers cannot tell it apart from an HTTP
     * error.
     */
    public static void getSubscribers(JsonObject jsonObject, @NonNull CallbackResult callbackResult) {

        try {
            Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> call = HttpHelper.getInstance().getHttpService().facadeSubs(jsonObject);
            call.enqueue(new Callback<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> call, Response<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> response) {

                    if (response.isSuccessful()) {

                        BaseResponse<HashMap<String, BaseResponse<JsonObject>>> result = response.body();
                        if (result != null && result.getData()!=null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            // error case
                            callbackResult.fireFail(null, null);
                        }
                    } else {

                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // A failure to build or enqueue the call still reaches the caller, with both fireFail
            // arguments null.
            callbackResult.fireFail(null, null);
        }

    }
}
