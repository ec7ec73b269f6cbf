/*
 * Wraps the app's media endpoints (file and video uploads, gallery and video create, update, info
 * and delete, likes, dislikes, abuse reports and playlist queries) as static fire-and-forget
 * calls. Each method gets the HTTP service from HttpHelper's singleton, builds a Retrofit Call and
 * enqueues it. When the call finishes, the method passes the outcome to the caller's
 * CallbackResult: the response data goes to fireDone, and any failure goes to fireFail. Every
 * fireFail call here passes null first, and the second argument varies by method: the parsed body,
 * an error message string, a Throwable, or null. The only shared state is the last video upload
 * Call, kept so cancelVideoUpload can abort it.
 */
package com.dalriza.dalriza.viewmodels;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.helpers.HttpHelper;
import com.dalriza.dalriza.api.request.ProgressRequestBody;
import com.dalriza.dalriza.api.response.DislikeResponse;
import com.dalriza.dalriza.api.response.LikeResponce;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.api.response.MediaResult;
import com.dalriza.dalriza.api.response.PlayListResult;
import com.dalriza.dalriza.api.response.UploadFileResult;
import com.dalriza.dalriza.api.response.UploadResponce;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.Video;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaViewModel {
    /**
     * Set by uploadVideoFile and read by cancelVideoUpload. It is static and overwritten on each
     * video upload, so it refers only to the most recent one, and an earlier upload still running
     * can no longer be cancelled through it. It is package-private, so other classes in this
     * package can also read or replace it.
     */
    static Call<BaseResponse<UploadFileResult>> callVideoUpload;

    /**
     * Uploads a file as multipart form data and reports the server's UploadFileResult. The Call is
     * kept only in a local variable, so cancelVideoUpload cannot stop this upload, and no progress
     * is reported while it runs.
     */
    public static void uploadFile(File file, @NonNull final CallbackResult callbackResult) {
        try {
            // The part is always labelled image/png, whatever the file passed in actually
            // contains.
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"),
                    file);
            // The server receives the multipart field name "file" and the file's own name as the
            // filename. The uploadFile service method is the same one uploadVideoFile uses.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            Call<BaseResponse<UploadFileResult>> call = HttpHelper.getInstance().getHttpService().uploadFile(body);
            call.enqueue(new Callback<BaseResponse<UploadFileResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<UploadFileResult>> call, Response<BaseResponse<UploadFileResult>> response) {
                    // There are three outcomes. A 2xx status with the success flag set and
                    // non-null data goes to fireDone. Any other 2xx passes the whole body to
                    // fireFail so the caller can inspect it. A non-2xx status gives fireFail(null,
                    // null) with no detail.
                    if (response.isSuccessful()) {
                        BaseResponse<UploadFileResult> result = response.body();
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            // Passing the body rather than its error field leaves it to the caller
                            // to pull any message out of the response.
                            callbackResult.fireFail(null,result);
                        }
                    }else {
                        // For a non-2xx status Retrofit leaves body() unparsed, so there is no
                        // server detail to hand on here.
                        callbackResult.fireFail(null,null);

                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<UploadFileResult>> call, Throwable t) {
                    // Transport errors, timeouts and cancellations arrive here, and the Throwable
                    // is handed to the caller.
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);

                }
            });

        } catch (Exception e) {
            // Reached if building the request throws, for example inside HttpHelper or while
            // creating the body. The Call was never enqueued, so this is the only callback for
            // that attempt.
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }
    /**
     * Uses the same endpoint and result handling as uploadFile, but the body is a
     * ProgressRequestBody that forwards upload progress to callbacks, and the Call is remembered
     * so it can be cancelled. The part's media type comes from ProgressRequestBody, not from this
     * method.
     */
    public static void uploadVideoFile(File file, ProgressRequestBody.UploadCallbacks callbacks, @NonNull final CallbackResult callbackResult) {
        try {
            ProgressRequestBody fileBody = new ProgressRequestBody(file, callbacks);
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
            // Stored before enqueue so cancelVideoUpload can act as soon as the request is in
            // flight. Starting a second upload replaces the reference to the first.
            callVideoUpload = HttpHelper.getInstance().getHttpService().uploadFile(filePart);
            callVideoUpload.enqueue(new Callback<BaseResponse<UploadFileResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<UploadFileResult>> call, Response<BaseResponse<UploadFileResult>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<UploadFileResult> result = response.body();
                        // Same rule as uploadFile: fireDone only when the server flag is true and
                        // data is present, otherwise the body goes to fireFail.
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null,result);
                        }
                    } else {
                        callbackResult.fireFail(null,null);
                    }

                }

                @Override
                public void onFailure(Call<BaseResponse<UploadFileResult>> call, Throwable t) {
                    // After cancelVideoUpload, Retrofit reports the cancelled call here. The
                    // caller therefore sees fireFail with that Throwable rather than a silent
                    // stop.
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }

    /**
     * Cancels the most recently started video upload. It does nothing if no upload has been
     * started yet or that call was already cancelled. The field is never cleared, so after an
     * upload finishes it still points at that finished call.
     */
    public static void cancelVideoUpload() {
        if (callVideoUpload != null && !callVideoUpload.isCanceled())
            callVideoUpload.cancel();
    }

    /**
     * Creates a gallery from a JSON body built by the caller. Unlike the methods that use
     * BaseResponse, a server-side failure passes the error's message string to fireFail instead of
     * the body, so callers must expect a String there.
     */
    public static void createGallery(JsonObject jsonObject, @NonNull final CallbackResult callbackResult) {
        try {
            Call<UploadResponce<MediaResult>> call = HttpHelper.getInstance().getHttpService().galleryCreate(jsonObject);
            call.enqueue(new Callback<UploadResponce<MediaResult>>() {
                @Override
                public void onResponse(Call<UploadResponce<MediaResult>> call, Response<UploadResponce<MediaResult>> response) {
                    if (response.isSuccessful()) {
                        UploadResponce<MediaResult> result = response.body();
                        // Success needs both the flag and non-null data. A true flag with null
                        // data is still routed to the failure branch and read through getError().
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null,result.getError().getMessage());
                        }
                    }else {
                        // A non-2xx status reports no detail, the same as in the upload methods.
                        callbackResult.fireFail(null,null);
                    }
                }

                @Override
                public void onFailure(Call<UploadResponce<MediaResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        } catch (Exception e) {
            // Reached only if building the Call throws. Enqueue never ran, so no other callback
            // follows.
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }

    /**
     * Updates a gallery. Here only the success flag decides the outcome, so fireDone can receive
     * null data after a successful update.
     */
    public static void galleryUpdate(JsonObject jsonObject, @NonNull final CallbackResult callbackResult) {
        try {
            Call<UploadResponce<MediaResult>> call = HttpHelper.getInstance().getHttpService().galleryUpdate(jsonObject);
            call.enqueue(new Callback<UploadResponce<MediaResult>>() {
                @Override
                public void onResponse(Call<UploadResponce<MediaResult>> call, Response<UploadResponce<MediaResult>> response) {
                    if (response.isSuccessful()) {
                        UploadResponce<MediaResult> result = response.body();
                        if (result.isSuccess()) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            // The failure value is the server's error message text, as in
                            // createGallery, not the response body.
                            if(result.getError()!=null) callbackResult.fireFail(null,
                                result.getError().getMessage());
                        }
                    }else {
                        callbackResult.fireFail(null,null);

                    }
                }

                @Override
                public void onFailure(Call<UploadResponce<MediaResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }
    /**
     * Creates a video record from a JSON body built by the caller. Its outcome rules match
     * createGallery: fireDone needs the flag and data, and a failure reports the server error's
     * message string.
     */
    public static void createVideo(JsonObject jsonObject, @NonNull final CallbackResult callbackResult) {
        try {
            Call<UploadResponce<MediaResult>> call = HttpHelper.getInstance().getHttpService().videoCreate(jsonObject);
            call.enqueue(new Callback<UploadResponce<MediaResult>>() {
                @Override
                public void onResponse(Call<UploadResponce<MediaResult>> call, Response<UploadResponce<MediaResult>> response) {
                    if (response.isSuccessful()) {
                        UploadResponce<MediaResult> result = response.body();
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null,result.getError().getMessage());
                        }
                    }else {
                        callbackResult.fireFail(null,null);

                    }
                }

                @Override
                public void onFailure(Call<UploadResponce<MediaResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }

    /**
     * Updates a video. As in galleryUpdate, only the success flag is checked, so fireDone may get
     * null data, and a false flag reports the error's message string.
     */
    public static void updateVideo(JsonObject jsonObject, @NonNull final CallbackResult callbackResult) {
        try {
            Call<UploadResponce<MediaResult>> call = HttpHelper.getInstance().getHttpService().videoUpdate(jsonObject);
            call.enqueue(new Callback<UploadResponce<MediaResult>>() {
                @Override
                public void onResponse(Call<UploadResponce<MediaResult>> call, Response<UploadResponce<MediaResult>> response) {
                    if (response.isSuccessful()) {
                        UploadResponce<MediaResult> result = response.body();
                        if (result.isSuccess()) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null,result.getError().getMessage());
                        }
                    }else {
                        callbackResult.fireFail(null,null);

                    }
                }

                @Override
                public void onFailure(Call<UploadResponce<MediaResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }

    /**
     * Fetches a gallery's DetailMedia by id. fireDone gets the DetailMedia only when the flag is
     * true and data is present. Otherwise fireFail gets the whole body, or null for a non-2xx
     * status.
     */
    public static void galleryInfo(String id, @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<DetailMedia>> call = HttpHelper.getInstance().getHttpService().galleryInfo(id);
            call.enqueue(new Callback<BaseResponse<DetailMedia>>() {
                @Override
                public void onResponse(Call<BaseResponse<DetailMedia>> call, Response<BaseResponse<DetailMedia>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<DetailMedia> result = response.body();
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null,result);
                        }
                    }else {
                        callbackResult.fireFail(null,null);

                    }

                }

                @Override
                public void onFailure(Call<BaseResponse<DetailMedia>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }
    /**
     * Same as galleryInfo but against the video info endpoint. Both return DetailMedia, so callers
     * can handle the result the same way.
     */
    public static void videoInfo(String id, @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<DetailMedia>> call = HttpHelper.getInstance().getHttpService().videoInfo(id);
            call.enqueue(new Callback<BaseResponse<DetailMedia>>() {
                @Override
                public void onResponse(Call<BaseResponse<DetailMedia>> call, Response<BaseResponse<DetailMedia>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<DetailMedia> result = response.body();
                        if (result.isSuccess() && result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        } else {
                            callbackResult.fireFail(null,result);
                        }
                    }else {
                        callbackResult.fireFail(null,null);

                    }

                }

                @Override
                public void onFailure(Call<BaseResponse<DetailMedia>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }
    /**
     * Deletes a video by id. Any 2xx status counts as done: the body's success flag is not
     * checked, and whatever String the data holds, possibly null, goes to fireDone.
     */
    public static void videoDelete(String id, @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<String>> call = HttpHelper.getInstance().getHttpService().videoDelete(id);
            call.enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    if (response.isSuccessful()){
                        BaseResponse<String> result = response.body();
                        // Callers that need to tell a real deletion from a server refusal have
                        // only this String data to go on.
                        callbackResult.fireDone(result.getData());
                    }else callbackResult.fireFail(null, null);
                }

                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);

                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }
    /**
     * Gallery counterpart of videoDelete, with the same rule: any 2xx response goes to fireDone
     * with the body's data and no check of the success flag.
     */
    public static void galleryDelete(String id, @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<String>> call = HttpHelper.getInstance().getHttpService().galleryDelete(id);
            call.enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    if (response.isSuccessful()){
                        BaseResponse<String> result = response.body();
                          callbackResult.fireDone(result.getData());
                    }else callbackResult.fireFail(null, null);
                }

                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);

                }
            });

        }catch (Exception ex){
            ex.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Links an image to an album. The map keys "image_id" and "id" are sent to the server as
     * written. Only a response with the success flag and data reaches fireDone. Other outcomes
     * reach fireFail.
     */
    public static void galleryContent(String albumId, String imageId, @NonNull final CallbackResult callbackResult) {
        // Both ids are plain Strings under fixed keys. Swapping albumId and imageId at the call
        // site would compile and send the ids to the wrong keys without any error.
        HashMap<String, String> map = new HashMap<>();
        map.put("image_id", imageId);
        map.put("id", albumId);
        Call<BaseResponse<String>> call = null;
        try {
            call = HttpHelper.getInstance().getHttpService().galleryContent(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        call.enqueue(new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                BaseResponse<String> body = response.body();
                // No isSuccessful check is needed here. For a non-2xx status Retrofit leaves
                // body() null, so this null test sends such responses to fireFail with a null
                // second argument. A 2xx body without the flag or data is passed to fireFail
                // whole.
                if (body != null && body.isSuccess() && body.getData() != null) {
                    callbackResult.fireDone(body.getData());
                } else callbackResult.fireFail(null, body);
            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                t.printStackTrace();
                callbackResult.fireFail(null, t);
            }
        });
    }

    /**
     * Likes a gallery by id and reports the server's LikeResponce. fireDone needs the flag and
     * non-null data. A refused like passes the body to fireFail, and a non-2xx status passes null.
     */
    public static void sendGalleryLike(String galleryId,@NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<LikeResponce>> call = HttpHelper.getInstance().getHttpService().sendGalleryLike(galleryId);
            call.enqueue(new Callback<BaseResponse<LikeResponce>>() {
                @Override
                public void onResponse(Call<BaseResponse<LikeResponce>> call, Response<BaseResponse<LikeResponce>> response) {
                    if(response.isSuccessful()){
                        BaseResponse<LikeResponce> result = response.body();
                        if(result.isSuccess()&&result.getData()!=null) callbackResult.fireDone(result.getData());
                        else callbackResult.fireFail(null,result);
                    }else{
                        callbackResult.fireFail(null,null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<LikeResponce>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        }catch (Exception e){e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }

   /**
    * Dislike counterpart of sendGalleryLike, reporting a DislikeResponse with the same three
    * outcomes.
    */
   public static void sendGalleryDislike(String galleryId,@NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<DislikeResponse>> call = HttpHelper.getInstance().getHttpService().sendGalleryDislike(galleryId);
            call.enqueue(new Callback<BaseResponse<DislikeResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<DislikeResponse>> call, Response<BaseResponse<DislikeResponse>> response) {
                    if(response.isSuccessful()){
                        BaseResponse<DislikeResponse> result = response.body();
                        if(result.isSuccess()&&result.getData()!=null) callbackResult.fireDone(result.getData());
                        else callbackResult.fireFail(null,result);
                    }else{
                        callbackResult.fireFail(null,null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<DislikeResponse>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        }catch (Exception e){e.printStackTrace();
            callbackResult.fireFail(null,null);}
    }
    /**
     * Sends a like for a video.
     */
    public static void sendVideoLike(String videoId,@NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<LikeResponce>> call = HttpHelper.getInstance().getHttpService().sendVideoLike(videoId);
            call.enqueue(new Callback<BaseResponse<LikeResponce>>() {
                @Override
                public void onResponse(Call<BaseResponse<LikeResponce>> call, Response<BaseResponse<LikeResponce>> response) {
                    if(response.isSuccessful()){
                        BaseResponse<LikeResponce> result = response.body();
                        // Same outcome rule as sendGalleryLike; only the endpoint and the kind of
                        // id differ.
                        if(result.isSuccess()&&result.getData()!=null) callbackResult.fireDone(result.getData());
                        else callbackResult.fireFail(null,result);
                    }else{
                        callbackResult.fireFail(null,null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<LikeResponce>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        }catch (Exception e){e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }

    /**
     * Sends a dislike for a video.
     */
    public static void sendVideoDislike(String videoId,@NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<DislikeResponse>> call = HttpHelper.getInstance().getHttpService().sendVideoDislike(videoId);
            call.enqueue(new Callback<BaseResponse<DislikeResponse>>() {
                @Override
                public void onResponse(Call<BaseResponse<DislikeResponse>> call, Response<BaseResponse<DislikeResponse>> response) {
                    if(response.isSuccessful()){
                        BaseResponse<DislikeResponse> result = response.body();
                        // Mirrors sendGalleryDislike for videos: the DislikeResponse on success,
                        // the body on refusal, and null on a non-2xx status.
                        if(result.isSuccess()&&result.getData()!=null) callbackResult.fireDone(result.getData());
                        else callbackResult.fireFail(null,result);
                    }else{
                        callbackResult.fireFail(null,null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<DislikeResponse>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        }catch (Exception e){e.printStackTrace();
            callbackResult.fireFail(null,null);
        }
    }

    /**
     * Files an abuse report for a gallery from a JSON body built by the caller. A false success
     * flag gives fireFail(null, null), so unlike most methods here the caller never sees the
     * server's body on refusal. With a true flag, fireDone gets the data even if it is null.
     */
    public static void galleryAbuse(JsonObject jsonObject, @NonNull final CallbackResult callbackResult) {
        try{
            Call<BaseResponse<String>> call = HttpHelper.getInstance().getHttpService().galleryAbuse(jsonObject);
            call.enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    if (response.isSuccessful()){
                        // body() is read twice, and Retrofit returns the same parsed object each
                        // time.
                        if(response.body().isSuccess()) callbackResult.fireDone(response.body().getData());
                        else  callbackResult.fireFail(null, null);
                    }
                    else  callbackResult.fireFail(null, null);
                }

                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);

                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }
    /**
     * Video counterpart of galleryAbuse with the same outcome handling; only the service method
     * differs.
     */
    public static void videoAbuse(JsonObject jsonObject, @NonNull final CallbackResult callbackResult) {
        try{
            Call<BaseResponse<String>> call = HttpHelper.getInstance().getHttpService().videoAbuse(jsonObject);
            call.enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                    if (response.isSuccessful()){
                        if(response.body().isSuccess()) callbackResult.fireDone(response.body().getData());
                        else  callbackResult.fireFail(null, null);
                    }
                    else  callbackResult.fireFail(null, null);
                }

                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);

                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Fetches a playlist's videos as a ListResult wrapping a List of Video. The query map is
     * passed straight to the service, so its keys and values must be what that endpoint expects.
     */
    public static void playlistVideos(HashMap<String, String> query, @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<ListResult<List<Video>>>> call = HttpHelper.getInstance().getHttpService().playlistVideos(query);
            call.enqueue(new Callback<BaseResponse<ListResult<List<Video>>>>() {
                @Override
                public void onResponse(Call<BaseResponse<ListResult<List<Video>>>> call, Response<BaseResponse<ListResult<List<Video>>>> response) {
                    if (response.isSuccessful()){
                        BaseResponse<ListResult<List<Video>>> result = response.body();
                         // The caller receives the ListResult wrapper, not its inner List.
                         if(result.isSuccess()&&result.getData()!=null) callbackResult.fireDone(result.getData());
					    else callbackResult.fireFail(null, result);
                    }else callbackResult.fireFail(null, null);
                }

                @Override
                public void onFailure(Call<BaseResponse<ListResult<List<Video>>>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Fetches a playlist's PlayListResult by id, with the usual three outcomes: data to fireDone,
     * the body to fireFail when the server refuses, and null for a non-2xx status.
     */
    public static void playlistInfo(String playlistId, @NonNull final CallbackResult callbackResult) {
        try{
            Call<BaseResponse<PlayListResult>> call = HttpHelper.getInstance().getHttpService().playlistInfo(playlistId);
            call.enqueue(new Callback<BaseResponse<PlayListResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<PlayListResult>> call, Response<BaseResponse<PlayListResult>> response) {
                    if (response.isSuccessful()){
                        BaseResponse<PlayListResult> result = response.body();
                        if(result.isSuccess()&&result.getData()!=null) callbackResult.fireDone(result.getData());
					    else callbackResult.fireFail(null, result);

                    }else callbackResult.fireFail(null,null);
                }

                @Override
                public void onFailure(Call<BaseResponse<PlayListResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null,t);
                }
            });
        }
        catch (Exception ex){ex.printStackTrace();
            // As in most methods here, an exception before enqueue is printed and reported as
            // fireFail(null, null).
            callbackResult.fireFail(null,null);
        }
    }

}
