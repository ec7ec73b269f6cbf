/*
 * Carries an integer progress value together with a text form of the upload progress.
 */
package com.dalriza.dalriza.views.screens.upload.video.events;

public class ProgressEvent {
    public int progress;
    public String uploadProgress;

    public ProgressEvent(int progress, String uploadProgress) {
        this.progress = progress;
        this.uploadProgress = uploadProgress;
    }
}
