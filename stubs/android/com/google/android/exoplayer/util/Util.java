// Stand-in for the media player library's Util (the library is not served): SDK level, user agent and stream type.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** "applicationName/appVersion (Linux;Android release)". */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // The library appends an ExoPlayerLib/version suffix here, but this stub omits it.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /** The stream type told by a file name's extension. */
    public static int inferContentType(String fileName) {
        if (fileName == null) {
            return TYPE_OTHER;
        }
        fileName = fileName.toLowerCase(Locale.US);
        if (fileName.endsWith(".mpd")) {
            return TYPE_DASH;
        } else if (fileName.endsWith(".ism") || fileName.endsWith(".isml")) {
            return TYPE_SS;
        } else if (fileName.endsWith(".m3u8")) {
            return TYPE_HLS;
        }
        return TYPE_OTHER;
    }
}
