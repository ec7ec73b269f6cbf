/*
 * Holds the permission name string for the app's C2D_MESSAGE permission as a nested constant.
 */
package com.dalriza.dalriza;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalriza.app.permission.C2D_MESSAGE";
    }
}
