/*
 * Converts an untyped BaseResponse whose data is a Gson JsonObject into a typed ListResult of
 * videos, galleries, playlists, subscribers, channels or FavContentData. All six methods follow
 * one pattern: cast response.getData() to JsonObject, deserialize it against a TypeToken for the
 * target type, and fall back to a new ListResult when the response is null, the conversion yields
 * null, or the conversion throws. Callers therefore never receive null and never see a parse
 * error.
 */
package com.dalriza.dalriza.api.request;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Channel;
import com.dalriza.dalriza.models.FavContentData;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.Subscriber;
import com.dalriza.dalriza.models.Video;

import java.lang.reflect.Type;
import java.util.List;

public class ResponseHelper {

    /**
     * A single Gson instance is reused by every conversion in this helper.
     */
    Gson gson;

    public ResponseHelper() {
        this.gson = new Gson();
    }


    public ListResult<List<Video>> toVideoListResult(BaseResponse response) {
        ListResult<List<Video>> listResult = null;
        // A missing response yields a new default ListResult instead of null.
        if (response == null) {
            listResult = new ListResult<>();
        } else {
            try {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
                // builds Video objects rather than generic maps.
                Type listType = new TypeToken<ListResult<List<Video>>>() {
                }.getType();
                // The data must already be a JsonObject: null data makes fromJson return null,
                // which is handled next, and data of any other type, such as a String, fails the
                // cast and is caught below.
                listResult = gson.fromJson(((JsonObject) response.getData()), listType);
                if (listResult == null) {
                    listResult = new ListResult<>();
                }
            } catch (Exception ex) {
                // Any failure, including fields that do not match the model, is swallowed and
                // replaced by a new default ListResult, so the caller gets no error.
                listResult = new ListResult<>();
            }
        }

        return listResult;
    }

    /**
     * Same conversion with Gallery as the element type.
     */
    public ListResult<List<Gallery>> toGalleryListResult(BaseResponse response) {
        ListResult<List<Gallery>> listResult = null;
        if (response == null) {
            listResult = new ListResult<>();
        } else {
            try {
                Type listType = new TypeToken<ListResult<List<Gallery>>>() {
                }.getType();
                listResult = gson.fromJson(((JsonObject) response.getData()), listType);
                if (listResult == null) {
                    listResult = new ListResult<>();
                }
            } catch (Exception ex) {
                listResult = new ListResult<>();
            }
        }
        return listResult;
    }

    /**
     * Same conversion with PlayList as the element type.
     */
    public ListResult<List<PlayList>> toPlayListListResult(BaseResponse response) {
        ListResult<List<PlayList>> listResult = null;
        if (response == null) {
            listResult = new ListResult<>();
        } else {
            try {
                Type listType = new TypeToken<ListResult<List<PlayList>>>() {
                }.getType();
                listResult = gson.fromJson(((JsonObject) response.getData()), listType);
                if (listResult == null) {
                    listResult = new ListResult<>();
                }
            } catch (Exception ex) {
                listResult = new ListResult<>();
            }
        }
        return listResult;
    }

    /**
     * Same conversion with Subscriber as the element type.
     */
    public ListResult<List<Subscriber>> toSubscribtionsListResult(BaseResponse response) {
        ListResult<List<Subscriber>> listResult = null;
        if (response == null) {
            listResult = new ListResult<>();
        } else {
            try {
                Type listType = new TypeToken<ListResult<List<Subscriber>>>() {
                }.getType();
                listResult = gson.fromJson(((JsonObject) response.getData()), listType);
                if (listResult == null) {
                    listResult = new ListResult<>();
                }
            } catch (Exception ex) {
                listResult = new ListResult<>();
            }
        }
        return listResult;
    }

    /**
     * Same conversion with Channel as the element type.
     */
    public ListResult<List<Channel>> toChannelListResult(BaseResponse response) {
        ListResult<List<Channel>> listResult = null;
        if (response == null) {
            listResult = new ListResult<>();
        } else {
            try {
                Type listType = new TypeToken<ListResult<List<Channel>>>() {
                }.getType();
                listResult = gson.fromJson(((JsonObject) response.getData()), listType);
                if (listResult == null) {
                    listResult = new ListResult<>();
                }
            } catch (Exception ex) {
                listResult = new ListResult<>();
            }
        }
        return listResult;
    }

    /**
     * Same conversion with FavContentData as the element type.
     */
    public ListResult<List<FavContentData>> toFavContentDataListResult(BaseResponse response) {
        ListResult<List<FavContentData>> listResult = null;
        if (response == null) {
            listResult = new ListResult<>();
        } else {
            try {
                Type listType = new TypeToken<ListResult<List<FavContentData>>>() {
                }.getType();
                listResult = gson.fromJson(((JsonObject) response.getData()), listType);
                if (listResult == null) {
                    listResult = new ListResult<>();
                }
            } catch (Exception ex) {
                listResult = new ListResult<>();
            }
        }
        return listResult;
    }

}
