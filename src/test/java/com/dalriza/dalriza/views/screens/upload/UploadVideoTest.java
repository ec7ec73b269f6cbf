/*
 * Drives video upload end to end for one signed-in profile. Picking a file starts
 * FileUploadService and VideoEditActivity, and the test builds and runs the service itself, then
 * waits on its state before using the edit screen. Outcomes are read from started or stopped
 * activities and services, the notification, the snackbar, the field errors and the server's list
 * of the profile's videos. Other cases cover a server that is down, bad file names, a second
 * upload and cancelling from the notification.
 */
package com.dalriza.dalriza.views.screens.upload;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalriza.dalriza.PickedFiles;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.ScreenTestBase;
import com.dalriza.dalriza.api.response.ListResult;
import com.dalriza.dalriza.models.Video;
import com.dalriza.dalriza.viewmodels.ChannelViewModel;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.screens.upload.video.FileUploadService;
import com.dalriza.dalriza.views.screens.upload.video.VideoEditActivity;
import com.dalriza.dalriza.views.screens.upload.video.events.UploadEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Upload video: the upload screen's video tab picks a file, FileUploadService sends it with a
 * progress notification, VideoEditActivity describes it and sends /video/create.
 */
public class UploadVideoTest extends ScreenTestBase {

    private UploadActivity upload;
    /**
     * Set by pickVideo, and tests poll it to learn when the upload has ended and to read its
     * notification.
     */
    private FileUploadService service;

    @Before
    public void openUploadScreen() {
        loginAs("alice@example.com", "secret1");
        // Categories are loaded before the screen opens, since the edit screen's category field
        // chooses among them.
        loadCategories();
        upload = start(new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class));
    }

    /**
     * Picks a video on the video tab and opens the edit screen and the upload service it starts;
     * the upload's answer arrives at the next turn of the main looper.
     */
    private VideoEditActivity pickVideo() throws Exception {
        upload.findViewById(R.id.choose_file).performClick();
        pick(upload, PickedFiles.file("clip.mp4", new byte[200_000]));
        // The pick only records the upload service's intent, so the intent is taken here and the
        // service is built and started by hand below with start id 1.
        Intent uploadIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        VideoEditActivity edit = start(shadowOf(upload).getNextStartedActivity());
        service = Robolectric.buildService(FileUploadService.class, uploadIntent).create().startCommand(0, 1).get();
        return edit;
    }

    /**
     * Gives the titles on page 0 of the signed-in profile's videos, as the view model returns
     * them.
     */
    private static List<String> myVideoTitles() {
        List<String> titles = new ArrayList<>();
        for (Video video : ((ListResult<List<Video>>) answer(callback -> ChannelViewModel.myVideos(0, callback))).getData()) {
            titles.add(video.getTitle());
        }
        return titles;
    }

    @Test
    public void uploadedAndCreatedVideoAppearsInMyVideos() throws Exception {
        VideoEditActivity edit = pickVideo();
        // The service stops itself once the upload is through, and sending before that only gets a
        // snackbar.
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        // 200,000 bytes divided by 1024 gives 195.3 on both sides, so the whole file was sent.
        assertEquals("Upload 195.3 kB / 195.3 kB", ((TextView) edit.findViewById(R.id.tvUploaded)).getText().toString());
        ((EditText) edit.findViewById(R.id.videoTitle)).setText("My new clip");
        // Types "Mus" and picks "Music" from the suggestions.
        choose((AutoCompleteTextView) edit.findViewById(R.id.categories), "Mus", "Music");
        EditText tags = (EditText) edit.findViewById(R.id.tags);
        tags.setText("guitar");
        tags.onEditorAction(EditorInfo.IME_ACTION_DONE);
        edit.findViewById(R.id.btnUploadVideo).performClick();

        // Once the server answers, the edit screen finishes and opens the main screen on tab 1
        // with the thank-you text. The -1 default makes a missing tab extra fail.
        idleUntil(edit::isFinishing);
        Intent myChannel = shadowOf(edit).getNextStartedActivity();
        assertEquals(1, myChannel.getIntExtra(MainActivity.TAB_EXTRA, -1));
        assertEquals(edit.getString(R.string.video_upload_thank_you), myChannel.getStringExtra(MainActivity.TEXT_EXTRA));
        assertTrue(myVideoTitles().contains("My new clip"));
    }

    @Test
    public void fieldErrorsOfTheServerShowUnderTheFields() throws Exception {
        VideoEditActivity edit = pickVideo();
        // While the upload still runs, sending is refused with a snackbar.
        edit.findViewById(R.id.btnUploadVideo).performClick();
        assertEquals(edit.getString(R.string.video_file_is_uploading), snackbar(edit));

        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        // With an empty title and no category, the server's field errors show under each field and
        // the screen stays open.
        edit.findViewById(R.id.btnUploadVideo).performClick();
        TextView titleError = (TextView) edit.findViewById(R.id.tvTitleError);
        idleUntil(titleError::isShown);
        assertEquals("Title must be 1 to 100 characters", titleError.getText().toString());
        assertEquals("Choose known categories", ((TextView) edit.findViewById(R.id.tvCategoriesError)).getText().toString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void failedUploadEndsTheServiceAndItsNotificationAndClosesTheEditScreen() throws Exception {
        // With the server down the upload fails, so the service stops itself, its foreground
        // notification is gone and the edit screen finishes.
        setServerDown(true);
        VideoEditActivity edit = pickVideo();
        idleUntil(edit::isFinishing);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void videoOfUnknownSizeOrUpperCaseExtensionIsTakenAndNameWithoutOneRefused() throws Exception {
        upload.findViewById(R.id.choose_file).performClick();
        // A name without an extension is refused with a snackbar, and no edit screen starts.
        pick(upload, PickedFiles.file("shorts", new byte[100]));
        assertTrue(snackbar(upload).startsWith("The file must have one of the following extensions"));
        assertNull(shadowOf(upload).getNextStartedActivity());
        // A file of unknown size and one with an upper-case extension are each accepted, and each
        // opens the edit screen.
        for (Uri clip : new Uri[]{PickedFiles.withoutSize(PickedFiles.file("remote.mp4", new byte[100])), PickedFiles.file("CLIP.MP4", new byte[100])}) {
            upload.findViewById(R.id.choose_file).performClick();
            pick(upload, clip);
            assertEquals(VideoEditActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void secondUploadIsRefusedWhileOneRuns() {
        // An ActivityManager that reports a running FileUploadService makes the choose-file click
        // refuse a second upload.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(upload, FileUploadService.class);
        shadowOf((ActivityManager) upload.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        upload.findViewById(R.id.choose_file).performClick();

        assertEquals(upload.getString(R.string.you_already_uploading_a_file), snackbar(upload));
        assertNull(shadowOf(upload).getNextStartedActivity());
    }

    @Test
    public void cancelInTheNotificationStopsTheUploadAndClosesTheEditScreen() throws Exception {
        VideoEditActivity edit = pickVideo();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        Context system = RuntimeEnvironment.getApplication();
        // The notification's remote view is inflated into a real view so that its cancel button
        // can be clicked.
        View shown = notification.contentView.apply(system, new FrameLayout(system));
        shown.findViewById(R.id.btnCancel).performClick();
        // The button's broadcast is handed over at once, before the upload's answer can come in.
        Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The recorded cancel broadcast is passed straight to the service's receiver.
        new FileUploadService.CancelButtonListener().onReceive(system, cancel);

        idleUntil(edit::isFinishing);
        // Here the service is stopped from outside, not by itself.
        assertEquals(FileUploadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // No sticky UploadEvent is left behind for a later screen to pick up.
        assertNull(EventBus.getDefault().getStickyEvent(UploadEvent.class));
    }
}
