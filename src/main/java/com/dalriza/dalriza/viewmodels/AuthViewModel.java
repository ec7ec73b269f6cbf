/*
 * Wraps the account endpoints (token auth, logout, Facebook login, password login, profile, signup
 * and api points) as static methods that each build a Retrofit call through the HttpHelper
 * singleton, enqueue it asynchronously and report the outcome through the caller's CallbackResult.
 * Results go to fireDone and problems to fireFail, whose first argument is always null and whose
 * second varies by case: null for a non-2xx status, the Throwable for a network failure, a server
 * message String for login and signup, or the whole response body for profile and apiPoints. An
 * exception while building a call is caught and reported before the method returns, not from a
 * Retrofit callback. No state is shared between calls.
 */
package com.dalriza.dalriza.viewmodels;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.api.BaseResponse;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.helpers.HttpHelper;
import com.dalriza.dalriza.api.response.AuthResult;
import com.dalriza.dalriza.api.response.LoginResult;
import com.dalriza.dalriza.api.response.SignupResponse;
import com.dalriza.dalriza.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AuthViewModel {

    private static final String TAG = AuthViewModel.class.getSimpleName();

    /**
     * The token goes to the service's auth call together with a fixed key string. Any 2xx status
     * hands getData() straight to fireDone without consulting the body's success flag, a non-2xx
     * status fails with two nulls, and a network error fails with the Throwable.
     */
    public static void auth(String token, @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<AuthResult>> call = HttpHelper.getInstance().getHttpService().auth("YOUR_API_KEY",token);
            call.enqueue(new Callback<BaseResponse<AuthResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<AuthResult>> call, Response<BaseResponse<AuthResult>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<AuthResult> result = response.body();

                        callbackResult.fireDone(result.getData());


                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<AuthResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception e) {
            // Creating the service or the call can throw before anything is sent. The failure is
            // then reported synchronously on the caller's thread, inside this method, rather than
            // later from enqueue.
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }

    /**
     * Only an exception while building the call reaches callbackResult. Once the call is enqueued,
     * neither a response nor a network error calls fireDone or fireFail, so a caller waiting on
     * this callback is notified only in that setup case.
     */
    public static void logout( @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<String>> call = HttpHelper.getInstance().getHttpService().logout();
            call.enqueue(new Callback<BaseResponse<String>>() {
                @Override
                public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {
                }

                @Override
                public void onFailure(Call<BaseResponse<String>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }




    /**
     * Sends the access token to loginFacebook. Both a 2xx status and a true isSuccess() are needed
     * before the untyped data object goes to fireDone, and a false flag fails with two nulls, so
     * any server error detail in the body is dropped.
     */
    public static void authFacebook(String accessToken, @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<Object>> call = HttpHelper.getInstance().getHttpService().loginFacebook(accessToken);
            call.enqueue(new Callback<BaseResponse<Object>>() {
                @Override
                public void onResponse(Call<BaseResponse<Object>> call, Response<BaseResponse<Object>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<Object> result = response.body();
                        if(result.isSuccess()) {
                            callbackResult.fireDone(result.getData());
                        }
                        else {
                            callbackResult.fireFail(null, null);
                        }
                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<Object>> call, Throwable t) {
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
     * The login and password go in a JSON body, so the password stays out of the URL. On success
     * the whole BaseResponse is passed, not just its data. A rejected login passes the server's
     * error message String.
     */
    public static void login(String mail, String password, @NonNull final CallbackResult callbackResult) {
        try {
            // Example: mail "m" and password "p" become the body {"login":"m","password":"p"}; the
            // key is "login" even though the parameter holds a mail address.
            JsonObject loginRequestBody = new JsonObject();
            loginRequestBody.addProperty("login", mail);
            loginRequestBody.addProperty("password", password);
            Call<BaseResponse<LoginResult>> call = HttpHelper.getInstance().getHttpService().login(loginRequestBody);
            call.enqueue(new Callback<BaseResponse<LoginResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<LoginResult>> call, Response<BaseResponse<LoginResult>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<LoginResult> result = response.body();
                        if(result.isSuccess()) {
                            callbackResult.fireDone(result);
                        }
                        else {
                            callbackResult.fireFail(null, result.getError().getMessage());
                        }
                    } else {
                        // A non-2xx status fails with a null second argument, so a caller tells an
                        // HTTP error from a server rejection (String) or a network error
                        // (Throwable) only by the type of that argument.
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<LoginResult>> call, Throwable t) {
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
     * Success is judged by a non-null User in the data field rather than by isSuccess(). When data
     * is missing, the whole BaseResponse goes to fireFail so the caller can inspect it.
     */
    public static void profile( @NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<User>> call = HttpHelper.getInstance().getHttpService().profile();
            call.enqueue(new Callback<BaseResponse<User>>() {
                @Override
                public void onResponse(Call<BaseResponse<User>> call, Response<BaseResponse<User>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<User> result = response.body();
                        if(result.getData() != null) {
                            callbackResult.fireDone(result.getData());
                        }
                        else {
                            callbackResult.fireFail(null, result);
                        }
                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<User>> call, Throwable t) {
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
     * Posts a JSON body with the keys email, password, display_name and birth_date; birthDate is
     * sent exactly as given, with no format handling here. The response type is SignupResponse
     * rather than a BaseResponse wrapper, and fireDone receives that whole object.
     */
    public static void signup(String mail, String password, String displayName, String birthDate, @NonNull final CallbackResult callbackResult) {
        try {


            JsonObject signupRequestBody = new JsonObject();
            signupRequestBody.addProperty("email", mail);
            signupRequestBody.addProperty("password", password);
            signupRequestBody.addProperty("display_name", displayName);
            signupRequestBody.addProperty("birth_date", birthDate);

            Call<SignupResponse> call = HttpHelper.getInstance().getHttpService().signup(signupRequestBody);
            call.enqueue(new Callback<SignupResponse>() {
                @Override
                public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                    if (response.isSuccessful()) {
                        SignupResponse result = response.body();
                        if(result.isSuccess()) {
                            callbackResult.fireDone(result);
                        }
                        else {
                            callbackResult.fireFail(null, result.getError().getMessage());
                        }
                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<SignupResponse> call, Throwable t) {
                    t.printStackTrace();
                    // The Throwable is written both as a stack trace and to the debug log under a
                    // literal tag.
                    Log.d("AuthViewModel", "response: " +t);
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception e) {
            // A setup exception is passed to fireFail as the second argument, where the other
            // methods pass null, and it is not printed.
            callbackResult.fireFail(null, e);
        }
    }

    /**
     * Calls the service's api() endpoint, which shares the AuthResult response type with auth. A
     * true success flag sends the data to fireDone, while a false flag passes the whole
     * BaseResponse to fireFail.
     */
    public static void apiPoints(@NonNull final CallbackResult callbackResult) {
        try {
            Call<BaseResponse<AuthResult>> call = HttpHelper.getInstance().getHttpService().api();
            call.enqueue(new Callback<BaseResponse<AuthResult>>() {
                @Override
                public void onResponse(Call<BaseResponse<AuthResult>> call, Response<BaseResponse<AuthResult>> response) {
                    if (response.isSuccessful()) {
                        BaseResponse<AuthResult> result = response.body();
                        if(result.isSuccess()) {
                            callbackResult.fireDone(result.getData());
                        }
                        else {
                            callbackResult.fireFail(null, result);
                        }
                    } else {
                        callbackResult.fireFail(null, null);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<AuthResult>> call, Throwable t) {
                    t.printStackTrace();
                    callbackResult.fireFail(null, t);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callbackResult.fireFail(null, null);
        }
    }
}
