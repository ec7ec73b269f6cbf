// Stand-in for the social sign-in library's CallbackManager (the library is not used here): takes activity results for sign-in.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in sign-in starts no activity, so no activity result is ever its own.
 */
public final class CallbackManager {

    private CallbackManager() {
    }

    /** Returns whether the result belonged to a sign-in. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
