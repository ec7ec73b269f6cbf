// Stand-in for the social sign-in library's FacebookCallback (the library is not used here): how a sign-in ended.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
