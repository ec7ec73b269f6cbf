/*
 * Streams a file into an OkHttp request in 8 KB reads. After each write it works out the percent
 * sent and passes each change to the UploadCallbacks listener. A failed read or write calls
 * onError and is rethrown, so the upload still fails.
 */
package com.dalriza.dalriza.api.request;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file request body that reports the share written so far, in percent, while it uploads.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 8192;

    private final File mFile;
    private final UploadCallbacks mListener;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("video/*");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    /**
     * Reports each new whole percent only, so a large file does not flood the listener.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = mFile.length();
        long uploaded = 0;
        // Starting below any real percent makes the first chunk always report, even when it rounds
        // to 0.
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // Multiplies in long before the cast, so a large file cannot overflow: 8192 of
                // 20000 bytes gives 819200 / 20000 = 40. An empty file never enters the loop, so a
                // total of 0 is never divided by.
                int percent = (int) (100 * uploaded / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mListener.onProgressUpdate(percent);
                }
            }
        } catch (IOException e) {
            mListener.onError();
            throw e;
        }
    }
}
