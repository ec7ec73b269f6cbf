/*
 * Callback that receives a Uri once it has been loaded.
 */
package com.dalriza.dalriza.api.interfaces;

import android.net.Uri;

public interface OnUriLoadedListener {
    void onUriLoaded(Uri uri);

}
