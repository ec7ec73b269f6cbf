package com.dalriza.dalriza.views.screens.upload.video.events;

import java.io.File;

/**
 * Links an uploaded file to the file id the server gave it.
 */
public class UploadEvent {
    public String fileId;

    public File file;

    public UploadEvent(String fileId, File file) {
        this.fileId = fileId;
        this.file = file;
    }
}
