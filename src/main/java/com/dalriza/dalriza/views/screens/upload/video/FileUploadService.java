/*
 * Runs a single video upload as a foreground service. onStartCommand turns the picked Uri into a
 * File, shows a progress notification with a cancel button, and starts the upload through
 * MediaViewModel. Each percentage the request body reports goes through mHandler, which redraws
 * the notification and posts a ProgressEvent on the EventBus for any screen that listens. On
 * success the service posts a sticky UploadEvent and may show a finish notification; on failure it
 * posts CancelEvents(false); in both cases it stops itself. mFile, contentView and
 * notificationBuilder are shared by these paths and must be set before the first progress message
 * is handled.
 */
package com.dalriza.dalriza.views.screens.upload.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.request.ProgressRequestBody;
import com.dalriza.dalriza.api.response.UploadFileResult;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.helpers.PhotoPickerHelper;
import com.dalriza.dalriza.views.screens.upload.video.events.CancelEvents;
import com.dalriza.dalriza.views.screens.upload.video.events.ProgressEvent;
import com.dalriza.dalriza.views.screens.upload.video.events.UploadEvent;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class FileUploadService extends Service {

    /**
     * Key of the Uri extra that onStartCommand reads back with a cast, so the caller must put a
     * Uri under it.
     */
    public static final String EXTRA_URI = "extra_uri";
    /**
     * The progress notification and the finish notification use different ids, so the finish
     * notice is posted as a separate notification and not as an update of the foreground one.
     */
    public static final int FINISH_NOTIFICATION_ID = 222;
    public static final int LOAD_NOTIFICATION_ID = 111;
    RemoteViews contentView;
    File mFile;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the service. Messages
     * with what 1 carry the upload percentage as an Integer in obj.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            contentView.setProgressBar(R.id.status_progress, 100, (int) msg.obj, false);
            // The sent size is worked out from the percentage in long arithmetic. For a
            // 10485760-byte file at 40% it is 10485760 * 40 / 100 = 4194304, shown as "4 MB / 10
            // MB".
            String progressMessage = String.format("Upload %1$s / %2$s", formatFileSize((mFile.length() * (int) msg.obj) / 100), formatFileSize(mFile.length()));
            contentView.setTextViewText(R.id.status_progress_text, progressMessage);
            EventBus.getDefault().post(new ProgressEvent((int) msg.obj, progressMessage));
            //startForeground for updating our view
            startForeground(LOAD_NOTIFICATION_ID, notificationBuilder.build());
        }
    };
    /**
     * Our progress listener, that handles the 'progress' of our upload
     */
    ProgressRequestBody.UploadCallbacks mUploadCallbacks = new ProgressRequestBody.UploadCallbacks() {
        @Override
        public void onProgressUpdate(int percentage) {
            // A report not drawn yet is replaced by the newer one, so the newest percentage,
            // 100% last, is always drawn.
            mHandler.removeMessages(1);
            // The int percentage is boxed into obj, and handleMessage casts it back with (int).
            mHandler.sendMessage(Message.obtain(mHandler, 1, percentage));
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFinish() {

            // Reached only from the done callback in onStartCommand, after the progress
            // notification has been removed.
            loadFinishSuccessNotification();

        }
    };

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.d("FileUploadService", "onStartCommand");
        // The Uri is resolved to a filesystem path because the notification text needs
        // mFile.length(). mFile must therefore be set before loadingNotification runs.
        Uri uri = (Uri) intent.getExtras().get(EXTRA_URI);
        mFile = new File(PhotoPickerHelper.getPath(this, uri));


        // Must run before the upload starts, because mHandler writes into the contentView and
        // notificationBuilder built here.
        loadingNotification();

        //Start the upload of our file; its progress is handled by mUploadCallbacks
        MediaViewModel.uploadVideoFile(mFile, mUploadCallbacks,
                new CallbackResult()
                        .done(new DoneCallback<UploadFileResult>() {
                            @Override
                            public void onDone(UploadFileResult result) {
                                // Removes the progress notification before onFinish may post the
                                // finish one.
                                stopForeground(true);
                                mUploadCallbacks.onFinish();
                                // Sticky, so a VideoEditActivity opened later from the notification
                                // still gets the file id.
                                EventBus.getDefault().postSticky(new UploadEvent(result.FileId, mFile));
                                // The service ends after one successful upload; onDestroy drops
                                // progress messages still queued.
                                stopSelf();//stop our service!
                            }
                        }).fail(new FailCallback() {
                            @Override
                            public void onFail(Exception e, Object f) {
                                super.onFail(e, f);
                                // A failed upload ends the service too, and the edit screen is
                                // told as for a cancel that was not asked for.
                                stopForeground(true);
                                // The false flag tells listeners that the cancel came from a
                                // failure, not from the user; cancelUpload posts true.
                                EventBus.getDefault().post(new CancelEvents(false));
                                stopSelf();
                            }
                        }));

        // If the system kills the service, it is restarted with the same intent, which starts the
        // upload of the same Uri again.
        return Service.START_REDELIVER_INTENT;
    }

    void loadingNotification() {

        Intent cancelIntent = new Intent(this, CancelButtonListener.class);
        // The cancel button sends a broadcast to CancelButtonListener, which ends in cancelUpload.
        final PendingIntent pendingCancelIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, 0);

        /*Create our customized view of our notification*/
        contentView = new RemoteViews(getPackageName(),
                R.layout.file_loading_notification);
        contentView.setImageViewResource(R.id.status_icon, R.mipmap.ic_launcher);
        contentView.setTextViewText(R.id.status_text, "Uploading");
        // The progress text starts at zero and shows the whole file size as the target.
        contentView.setTextViewText(R.id.status_progress_text, String.format("Upload %1$s / %2$s", "0 mb", formatFileSize(mFile.length())));
        contentView.setProgressBar(R.id.status_progress, 100, 0, false);
        contentView.setOnClickPendingIntent(R.id.btnCancel, pendingCancelIntent);
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_back)
                .setContent(contentView);
        notification = notificationBuilder.build();

        /*starts our service in the foreground and set the currently uploading notification*/
        startForeground(LOAD_NOTIFICATION_ID, notification);
    }

    /**
     * Picks the largest power of 1024 not above size and prints the value to one decimal place.
     * For example, 1536 gives log ratio 1.05, so group 1 and "1.5 kB"; 1023 gives group 0 and
     * "1,023 B"; 0 or less gives "0" with no unit.
     */
    private String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Index 4 (TB) is the top unit, so sizes must stay below 1024^5 to index the array.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    //show notification that file has been successfully uploaded
    void loadFinishSuccessNotification() {
        // The finish notification is shown only while the static
        // VideoEditActivity.isFragmentUploadOpen is false.
        if (!VideoEditActivity.isFragmentUploadOpen) {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent notificationIntent = new Intent(this, VideoEditActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The extra marks the start from the notification; the activity then reads the upload
            // back from the sticky UploadEvent.
            notificationIntent.putExtra("extra_file", mFile);
            // FLAG_UPDATE_CURRENT replaces the extras of any earlier pending intent with request
            // code 0, so the notification opens with the current file.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(),
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            // setOngoing keeps the notice from being swiped away, and setAutoCancel removes it
            // once it is tapped.
            notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("File successfully uploaded")
                    .setContentText("Click to go to the upload screen")
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(contentIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(FINISH_NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops progress messages that are still queued, so the handler does not call
        // startForeground again after the service has stopped.
        mHandler.removeMessages(1);
        stopForeground(true);
    }

    /**
     * Static, so both the notification receiver and the screens can call it without a service
     * instance. It stops the service, which triggers onDestroy, cancels the request, and posts
     * CancelEvents(true) so listeners can tell a user cancel from a failure.
     */
    public static void cancelUpload(Context context) {
        context.stopService(new Intent(context, FileUploadService.class));
        MediaViewModel.cancelVideoUpload();
        EventBus.getDefault().post(new CancelEvents(true));
    }

    /**
     * Target of the explicit broadcast from the notification's cancel button.
     */
    public static class CancelButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelUpload(context);
        }
    }
}
