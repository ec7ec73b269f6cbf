/*
 * Declares the Retrofit endpoints the app calls on its backend: authentication, search and
 * category listings, video and gallery detail, like, dislike, abuse and delete actions, file
 * upload with media create and update, playlists, profile, channels and a batched facade call.
 * Retrofit generates the implementation, and each method returns an unexecuted Call that the
 * caller must execute or enqueue. Most replies arrive wrapped in BaseResponse, but signup, media
 * create and update, and profileUpdate use other wrapper types. JSON bodies are passed as Gson
 * JsonObject values.
 */
package com.dalriza.dalriza.api.interfaces;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.response.AuthResult;
import com.dalriza.dalriza.api.response.ChannelResult;
import com.dalriza.dalriza.api.response.DislikeResponse;
import com.dalriza.dalriza.api.response.FinanceReportResult;
import com.dalriza.dalriza.api.response.LikeResponce;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.api.response.LoginResult;
import com.dalriza.dalriza.api.response.MediaResult;
import com.dalriza.dalriza.api.response.PlayListResult;
import com.dalriza.dalriza.api.response.ProfileResult;
import com.dalriza.dalriza.api.response.SignupResponse;
import com.dalriza.dalriza.api.response.UploadFileResult;
import com.dalriza.dalriza.api.response.UploadResponce;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.models.Gallery;
import com.dalriza.dalriza.models.PlayList;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.models.Video;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host root and drops any path
 * segment in the base URL.
 */
public interface HttpService {
    /**
     * Bare route names matching the category and search video endpoints below, written without the
     * leading slash the annotations use.
     */
    String CATEGORY_VIDEOS = "category/videos";
    String SEARCH_VIDEOS = "search/videos";


    //Authentication
    @GET("/authentication")
    Call<BaseResponse<AuthResult>> auth(
            @Query("apk") String apk,
            @Query("dev_id") String devId
    );

    /**
     * Both of these hit the root path; testToken sends the same apk and dev_id pair as auth but
     * leaves the payload untyped as Object.
     */
    @GET("/")
    Call<BaseResponse<AuthResult>> api();

    @GET("/")
    Call<BaseResponse<Object>> testToken(
            @Query("apk") String apk,
            @Query("dev_id") String devId
    );

    /**
     * The signup reply is a SignupResponse on its own, not wrapped in a BaseResponse envelope like
     * login.
     */
    @Headers("Content-Type: application/json")
    @POST("/authentication/signup")
    Call<SignupResponse> signup(@Body JsonObject signupRequestBody);

    @Headers("Content-Type: application/json")
    @POST("/authentication/login")
    Call<BaseResponse<LoginResult>> login(@Body JsonObject loginRequestBody);

    @GET("/authentication/logout")
    Call<BaseResponse<String>> logout();


    ///Main
    @GET("/search/galleries")
    Call<BaseResponse<ListResult<List<Gallery>>>> searchGallery(@QueryMap HashMap<String, String> querys);

    /**
     * Retrofit turns each map entry into a query parameter, converting Object values with
     * toString, and rejects a null key or value.
     */
    @GET("/search/videos")
    Call<BaseResponse<ListResult<List<Video>>>> searchVideo(@QueryMap HashMap<String, String> querys);

    @GET("/category/videos")
    Call<BaseResponse<ListResult<List<Video>>>> categoryVideos(@QueryMap HashMap<String, Object> querys);

    @GET("/category/galleries")
    Call<BaseResponse<ListResult<List<Gallery>>>> categoryGalleries(@QueryMap HashMap<String, Object> querys);

    /**
     * A POST with no body, unlike the other listings, which use GET; the reply maps string keys to
     * Categories.
     */
    @POST("/category/list")
    Call<BaseResponse<HashMap<String, Categories>>> categoriesList();


    /**
     * Sends several named actions in one request, using the body that Request.getJson builds; each
     * reply map entry holds a BaseResponse of raw JsonObject, the form ResponseHelper converts
     * into typed lists.
     */
    @Headers("Content-Type: application/json")
    @POST("/facade")
    Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> facade(@Body JsonObject request);

    /**
     * Same endpoint, body and reply types as facade, declared as a separate method.
     */
    @Headers("Content-Type: application/json")
    @POST("/facade")
    Call<BaseResponse<HashMap<String, BaseResponse<JsonObject>>>> facadeSubs(@Body JsonObject request);


    /**
     * Likes and dislikes are GET requests carrying only the media id, and videos and galleries
     * share the LikeResponce and DislikeResponse types.
     */
    @GET("/video/like")
    Call<BaseResponse<LikeResponce>> sendVideoLike(@Query("id") String videoId);

    @GET("/video/dislike")
    Call<BaseResponse<DislikeResponse>> sendVideoDislike(@Query("id") String videoId);

    @GET("/gallery/like")
    Call<BaseResponse<LikeResponce>> sendGalleryLike(@Query("id") String galleryId);

    @GET("/gallery/dislike")
    Call<BaseResponse<DislikeResponse>> sendGalleryDislike(@Query("id") String galleryId);

    @GET("/video/info")
    Call<BaseResponse<DetailMedia>> videoInfo(@Query("id") String videoId);

    /**
     * Abuse reports post a JSON body, while info and delete pass only the id as a query parameter.
     */
    @Headers("Content-Type: application/json")
    @POST("/video/abuse")
    Call<BaseResponse<String>> videoAbuse(@Body JsonObject request);

    @GET("/gallery/info")
    Call<BaseResponse<DetailMedia>> galleryInfo(@Query("id") String galleryId);

    @GET("/video/delete")
    Call<BaseResponse<String>> videoDelete(@Query("id") String videoId);

    @Headers("Content-Type: application/json")
    @POST("/gallery/abuse")
    Call<BaseResponse<String>> galleryAbuse(@Body JsonObject request);


    @Multipart
    @POST("/file/upload")
    Call<BaseResponse<UploadFileResult>> uploadFile(@Part MultipartBody.Part files);


    /**
     * Create and update calls for galleries and videos reply with UploadResponce rather than
     * BaseResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("/gallery/create")
    Call<UploadResponce<MediaResult>> galleryCreate(@Body JsonObject request);

    @Headers("Content-Type: application/json")
    @POST("/gallery/update")
    Call<UploadResponce<MediaResult>> galleryUpdate(@Body JsonObject request);

    @GET("/gallery/delete")
    Call<BaseResponse<String>> galleryDelete(@Query("id") String gid);

    @Headers("Content-Type: application/json")
    @POST("/video/create")
    Call<UploadResponce<MediaResult>> videoCreate(@Body JsonObject request);

    @Headers("Content-Type: application/json")
    @POST("/video/update")
    Call<UploadResponce<MediaResult>> videoUpdate(@Body JsonObject request);

    @GET("/gallery/content")
    Call<BaseResponse<String>> galleryContent(@QueryMap HashMap<String, String> querys);

    @GET("/playlist/info")
    Call<BaseResponse<PlayListResult>> playlistInfo(@Query("id") String playlistId);

    @GET("/playlist/videos")
    Call<BaseResponse<ListResult<List<Video>>>> playlistVideos(@QueryMap HashMap<String, String> querys);

    /**
     * Subscribing is a GET with the channel name, while unsubscribing posts a JSON body.
     */
    @GET("/profile/subscribe")
    Call<BaseResponse<String>> subscribe(@Query("channel") String channel);

    @Headers("Content-Type: application/json")
    @POST("/profile/unsubscribe")
    Call<BaseResponse<String>> unsubscribe(@Body JsonObject request);

    @GET("/profile/index")
    Call<BaseResponse<User>> profile();

    /**
     * The update reply comes back as ProfileResult with an untyped payload, not as a BaseResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("/profile/update")
    Call<ProfileResult<Object>> profileUpdate(@Body JsonObject request);

    @GET("/profile/videos")
    Call<BaseResponse<ListResult<List<Video>>>> myVideos(@QueryMap HashMap<String, Object> querys);

    @GET("/profile/galleries")
    Call<BaseResponse<ListResult<List<Gallery>>>> myGalleries(@QueryMap HashMap<String, Object> querys);

    @GET("/channel/info")
    Call<BaseResponse<ChannelResult>> channelInfo(@Query("name") String name);

    @GET("/channel/videos")
    Call<BaseResponse<ListResult<List<Video>>>> channelVideos(@QueryMap HashMap<String, Object> querys);

    @GET("/channel/galleries")
    Call<BaseResponse<ListResult<List<Gallery>>>> channelGalleries(@QueryMap HashMap<String, Object> querys);

    @GET("/channel/playlists")
    Call<BaseResponse<ListResult<List<PlayList>>>> channelPlayLists(@QueryMap HashMap<String, Object> querys);

    @GET("/profile/playlists")
    Call<BaseResponse<ListResult<List<PlayList>>>> myPlayLists(@QueryMap HashMap<String, Object> querys);

    /**
     * The watch-later list is deserialized with the same PlayList element type as the playlist
     * listings.
     */
    @GET("/profile/watchlater")
    Call<BaseResponse<ListResult<List<PlayList>>>> myPlayListsWatchLater(@QueryMap HashMap<String, Object> querys);

    /**
     * Sends an externally issued access token as the access_token query parameter and leaves the
     * reply payload untyped.
     */
    @GET("/authentication/fblogin")
    Call<BaseResponse<Object>> loginFacebook(
            @Query("access_token") String access_token
    );

    @GET("/profile/financeReport")
    Call<BaseResponse<FinanceReportResult>> financeReport();

}
