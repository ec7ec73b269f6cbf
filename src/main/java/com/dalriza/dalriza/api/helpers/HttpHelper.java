/*
 * Builds one lazily created Retrofit service for the API. Its base URL comes from the system
 * property dalriza.api.url, or else from the built-in URL. Its OkHttp client adds the user's token
 * header to each request and reworks JSON replies: non-2xx codes become 200 and gzip bodies are
 * unpacked and buffered. A body whose error message is exactly "Bad token" logs the user out and
 * opens the splash screen. getVideoClient returns a client that only adds the token.
 */
package com.dalriza.dalriza.api.helpers;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.api.interfaces.HttpService;
import com.dalriza.dalriza.models.BadAuthModel;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.views.screens.splash.SplashActivity;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.GzipSource;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper {

    /**
     * Default base URL, used unless the dalriza.api.url system property is set.
     */
    public final static String BASE_API_V3_URL = "https://api.dalriza.com";

    private static final String TAG = "HttpHelper";

    /**
     * Created once in the constructor from the Retrofit instance; callers reach it through
     * getHttpService.
     */
    private HttpService mHttpService;
    Retrofit retrofit;

    private static HttpHelper mInstance;

    private HttpHelper() throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException, KeyManagementException {

        // Gson skips final, transient and static fields, so a model field declared final is never
        // filled from JSON.
        retrofit =
                new Retrofit.Builder().baseUrl(System.getProperty("dalriza.api.url", BASE_API_V3_URL)).client(getClient()).addConverterFactory(
                        GsonConverterFactory.create(new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                                Modifier.TRANSIENT,
                                Modifier.STATIC).create())).build();

        mHttpService = retrofit.create(HttpService.class);
    }

    /**
     * The first call builds the client and service and can throw any of the listed checked
     * exceptions; later calls return the same instance.
     */
    public static HttpHelper getInstance()
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        if (mInstance == null) {
            mInstance = new HttpHelper();
        }
        return mInstance;
    }

    /**
     * Get HttpService.
     *
     * @return HttpService instance
     */
    public HttpService getHttpService() {
        return mHttpService;
    }

    public OkHttpClient getClient()
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        // Left null, so OkHttpClientUtils installs no logging interceptor for this client.
        HttpLoggingInterceptor loggingInterceptor = null;

        //Add token to header
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder ongoing = chain.request().newBuilder();

                // The token is attached only when the user has one, so requests made while logged
                // out go without it.
                if (User.getInstance().getToken() != null) {
                    Log.d(TAG, "token set");
                    // addHeader appends, so a request that already carries a token header ends up
                    // with two.
                    ongoing.addHeader("token", User.getInstance().getToken());
                }
                Response response = chain.proceed(ongoing.build());
                // Every non-2xx status is rewritten to 200, so Retrofit treats the reply as
                // successful and parses its body. Failures must then be read from the body's
                // status or error fields.
                if (!response.isSuccessful()) {
                    response = response.newBuilder().code(200).build();
                }

                try {
                    // Exact match only: a missing header (default "") or "application/json;
                    // charset=utf-8" skips all the processing below.
                    if (response.header("Content-Type", "").equals("application/json")) {
                        //Decompress gzip
                        if (!TextUtils.isEmpty(response.header("Content-Encoding")) && response.header("Content-Encoding").equals("gzip")) {

                            // The body is wrapped in a gzip decoder, and the encoding and length
                            // headers are dropped because they describe the compressed bytes.
                            GzipSource gzipSource = new GzipSource(response.body().source());
                            Headers strippedHeaders = response.headers().newBuilder()
                                    .removeAll("Content-Encoding")
                                    .removeAll("Content-Length")
                                    .build();

                            Response.Builder builderResponse = response.newBuilder();
                            builderResponse.headers(strippedHeaders);
                            builderResponse.body(new RealResponseBody(strippedHeaders, Okio.buffer(gzipSource)));

                            response = builderResponse.build();
                        }
                        // Reading the body consumes it, so it is buffered into a string and put
                        // back as a fresh body for Retrofit to parse.
                        String data = response.body().string();
                        ResponseBody responseBody = ResponseBody.create(MediaType.parse("application/json"), data);
                        response = response.newBuilder().body(responseBody).build();

                        // Every JSON reply is also parsed as BadAuthModel to look for the message
                        // "Bad token". An empty body gives a null model, and the resulting
                        // exception is caught below.
                        BadAuthModel model = new Gson().fromJson(data, BadAuthModel.class);
                        if (model.getError() != null && model.getError().getMessage() != null && model.getError().getMessage().equals("Bad token")) {
                            Log.d("TestAuth", "test1");
                            // Logout and the splash launch happen on whatever thread runs the
                            // request, and the response is still returned to the caller
                            // afterwards.
                            User.logout();
                            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                            // from the application context, not from an Activity.
                            MCApplication.getInstance().startActivity(new Intent(MCApplication.getInstance(), SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        }
                        Log.d("TestAuth", "test2");
                    }
                } catch (Exception e) {
                    // keep the response as it is
                }
                // Returned whether or not the JSON handling succeeded; an exception leaves
                // response as it stood at the last completed step.
                return response;
            }
        };

        // Installed as a network interceptor with 30-second timeouts.
        return OkHttpClientUtils.getClient(loggingInterceptor, networkInterceptor);
    }

    /**
     * Adds the same token header as getClient, but with no status rewriting, gzip handling or "Bad
     * token" check, so error codes reach the caller unchanged.
     */
    public OkHttpClient getVideoClient()
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, IOException {
        //Add token to header
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder ongoing = chain.request().newBuilder();

                if (User.getInstance().getToken() != null) {
                    ongoing.addHeader("token", User.getInstance().getToken());
                }
                return chain.proceed(ongoing.build());
            }
        };

        // A null logging interceptor, so only the token interceptor is installed.
        return OkHttpClientUtils.getClient(null, networkInterceptor);
    }

}
