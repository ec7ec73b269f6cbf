package com.dalriza.dalriza;

import android.app.Application;

/**
 * The application; other classes reach it through getInstance() as a Context for preferences,
 * resources and starting activities.
 */
public class MCApplication extends Application {

    private static MCApplication mInstance;

    /**
     * Set only in onCreate(), so this returns null for any code that runs before the application
     * is created.
     */
    public static MCApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
