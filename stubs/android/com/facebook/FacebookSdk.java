// Stand-in for the social sign-in library's FacebookSdk (the library is not used here): hands out the application context.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {

    /** The running application. */
    public static Context getApplicationContext() {
        // No initialization check here, unlike the library.
        return ActivityThread.currentApplication();
    }
}
