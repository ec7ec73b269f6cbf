/*
 * Event pairing an upload message text with a flag that says whether the upload succeeded.
 */
package com.dalriza.dalriza.api.events;

public class UploadInfo {
    public String uploadText;
    public boolean isSuccess;

    public UploadInfo(String uploadText, boolean success) {
        this.uploadText = uploadText;
        this.isSuccess = success;
    }
}
