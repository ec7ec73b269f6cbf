/*
 * Gson-mapped reply to a file upload, carrying the identifier assigned to the file.
 */
package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

public class UploadFileResult {
    @SerializedName("file_id")
    public String FileId;
}
