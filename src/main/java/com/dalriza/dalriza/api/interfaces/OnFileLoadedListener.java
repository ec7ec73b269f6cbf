/*
 * Callback that receives a File once it has been loaded.
 */
package com.dalriza.dalriza.api.interfaces;

import java.io.File;

public interface OnFileLoadedListener {
    void onFileLoaded(File imageFormatFile);
}
