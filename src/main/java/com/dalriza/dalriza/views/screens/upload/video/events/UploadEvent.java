package com.dalriza.dalriza.views.screens.upload.video.events;

import java.io.File;

/**
 * Links an uploaded file to its video id.
 */
public class UploadEvent {
    public String videoId;

    public File file;

    public UploadEvent(String videoId, File file) {
        this.videoId = videoId;
        this.file = file;
    }
}
