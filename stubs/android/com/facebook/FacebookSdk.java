// Stand-in for the social sign-in library's FacebookSdk (the library is not used here): hands out the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** The running application. */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application context", e);
        }
    }
}
