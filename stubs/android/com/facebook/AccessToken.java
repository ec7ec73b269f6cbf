// Stand-in for the social sign-in library's AccessToken (the library is not used here): the signed-in user's token.
package com.facebook;

/**
 * The token of a sign-in; the current one is null until a sign-in sets it.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    /**
     * Unlike the library's constructor, takes the token alone.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
