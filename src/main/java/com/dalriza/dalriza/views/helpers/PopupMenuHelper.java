/*
 * Builds the overflow menu for a media item and routes its choices to sharing, editing, deleting
 * or reporting abuse. showPopup must run first: it inflates the menu with edit, delete, report and
 * share hidden and makes the anchor button open it. One set method then reveals its items and
 * installs the click listener. A PopupMenu holds only one item listener, so a later set call
 * replaces the earlier handler, while items made visible before stay visible. Delete and report go
 * through confirmation dialogs, call MediaViewModel and show the outcome as a snackbar, which
 * casts the activity to BaseActivity, so the activity passed in must be one.
 */
package com.dalriza.dalriza.views.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.interfaces.IMediaDelete;
import com.dalriza.dalriza.api.response.DislikeResponse;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.viewmodels.MediaViewModel;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.upload.gallery.GalleryEditActivity;
import com.dalriza.dalriza.views.screens.upload.video.VideoEditActivity;

public class PopupMenuHelper {

    /**
     * These reason codes go into the "reason" property of the abuse JSON; the send button picks
     * one from whichever radio button is checked in the report dialog.
     */
    public static final String INAPPROPRIATE = "inappropriate";
    public static final String ERROR = "error";
    public static final String COPYRIGHTED = "copyrighted";
    public static final String OTHER = "other";

    /**
     * All four items start hidden, so each screen shows only what its later set call turns on, and
     * the returned popup is the one to pass to that call. The click listener set here replaces any
     * listener the button already had.
     */
    public static PopupMenu showPopup(final Activity activity, final View btnMenu) {

        final PopupMenu popup = new PopupMenu(activity, btnMenu);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setGravity(Gravity.RIGHT);
        inflater.inflate(R.menu.menu_media, popup.getMenu());
        popup.getMenu().findItem(R.id.edit).setVisible(false);
        popup.getMenu().findItem(R.id.delete).setVisible(false);
        popup.getMenu().findItem(R.id.report).setVisible(false);
        popup.getMenu().findItem(R.id.share).setVisible(false);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.show();
            }
        });

        return popup;
    }

    /**
     * Reveals report and share, but this listener handles only report. A tap on share returns
     * false, so the event is left unconsumed.
     */
    public static PopupMenu setReport(final AppCompatActivity activity, final int mediaType, final String mediaId,
                                      final PopupMenu popup) {

        popup.getMenu().findItem(R.id.report).setVisible(true);
        popup.getMenu().findItem(R.id.share).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The flag starts as false and only the report case sets it, so any other item
                // reports the click as unhandled.
                boolean eventConsumed = false;

                switch (item.getItemId()) {

                    case R.id.report:
                        createMediaDialog(activity, mediaType, mediaId).show();
                        eventConsumed = true;
                        break;
                }
                return eventConsumed;
            }
        });

        return popup;
    }

    /**
     * The flag starts true and only the default case clears it, so a share or report tap returns
     * true and any other item returns false.
     */
    public static PopupMenu setShareReport(final AppCompatActivity activity, final int mediaType,
                                           final String mediaId, final String url,
                                           final String mediaTitle,  final PopupMenu popup) {

        popup.getMenu().findItem(R.id.report).setVisible(true);
        popup.getMenu().findItem(R.id.share).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                boolean eventConsumed = true;

                switch (item.getItemId()) {
                    case R.id.share:
                        shareUrl(activity, url, mediaTitle);
                        break;

                    case R.id.report:
                        createMediaDialog(activity, mediaType, mediaId).show();
                        break;

                    default:
                       eventConsumed = false;
                }
                return eventConsumed;
            }
        });

        return popup;
    }

    /**
     * Only the share item is revealed and handled; tapping it opens the system share chooser with
     * the URL and the title.
     */
    public static PopupMenu setShare(final AppCompatActivity activity, final String url, final PopupMenu popup, String mediaTitle) {

        popup.getMenu().findItem(R.id.share).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                boolean eventConsumed = false;

                switch (item.getItemId()) {

                    case R.id.share:
                        shareUrl(activity, url, mediaTitle);
                        eventConsumed = true;
                        break;
                }
                return eventConsumed;
            }
        });

        return popup;
    }

    /**
     * The owner's menu: share opens the chooser, and delete opens a confirmation dialog.
     * iMediaDelete is passed on so that it is called once a delete succeeds.
     */
    public static PopupMenu setShareEditDelete(final AppCompatActivity activity, final String url,
                                               final String mediaId, final int mediaType,
                                               final PopupMenu popup, final IMediaDelete iMediaDelete, String mediaTitle) {

        popup.getMenu().findItem(R.id.share).setVisible(true);
        popup.getMenu().findItem(R.id.edit).setVisible(true);
        popup.getMenu().findItem(R.id.delete).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                boolean eventConsumed = true;

                switch (item.getItemId()) {

                    case R.id.share:
                        shareUrl(activity, url, mediaTitle);
                        break;

                    case R.id.edit:
                        // media type 0 is a video, anything else a gallery
                        if (mediaType == DetailMedia.VIDEO_TYPE) {
                            VideoEditActivity.openWithEdit(activity, mediaId);
                        } else {
                            GalleryEditActivity.openWithEdit(activity, mediaId);
                        }
                        break;

                    case R.id.delete:
                        deleteMediaDialog(activity, mediaId, mediaType, iMediaDelete).show();
                        break;

                    default:
                        eventConsumed = false;
                        break;
                }

                return eventConsumed;
            }
        });

        return popup;
    }

    /**
     * The layout is inflated with a null parent because the AlertDialog supplies its own
     * container. setCancelable(false) stops the back key and outside touches from closing the
     * dialog, so only its two buttons can end it.
     */
    private static Dialog deleteMediaDialog(final AppCompatActivity activity,
                                            final String mediaId, final int mediaType, final IMediaDelete iMediaDelete) {

        TextView title;
        TextView description;

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.layout_delete_dialog, null);
        title = dialogView.findViewById(R.id.tvDialogTitle);
        description = dialogView.findViewById(R.id.tvDialogDescription);

        // media type 1 is a gallery
        if (mediaType == DetailMedia.GALLERY_TYPE) {
            title.setText(R.string.delete_gallery);
            description.setText(R.string.please_confirm_deleting_selected_gallery);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses the same GALLERY_TYPE test as the title text, so any non-gallery
                        // type runs deleteVideo. The null negative listener lets cancel simply
                        // dismiss the dialog.
                        if (mediaType == DetailMedia.GALLERY_TYPE) {
                            deleteGallery(activity, mediaId, iMediaDelete);
                        } else {
                           deleteVideo(activity, mediaId, iMediaDelete);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        final AlertDialog alertDialog = builder.create();

        // An AlertDialog's buttons exist only once it is shown, so getButton would return null
        // before that, and the styling waits for OnShowListener. setTextSize(19) with no unit
        // means 19sp.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final AlertDialog alertDialog = (AlertDialog) dialog;
                final Button positiveBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                final Button negativeBtn = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                positiveBtn.setAllCaps(false);
                negativeBtn.setAllCaps(false);
                positiveBtn.setTextSize(19);
                negativeBtn.setTextSize(19);
            }
        });

        return  alertDialog;
    }

    /**
     * Asks MediaViewModel to delete the video. On success iMediaDelete.mediaDelete() runs first,
     * then a snackbar with code 1; any failure shows video_was_not_deleted with code 0 after the
     * base FailCallback handling.
     */
    private static void deleteVideo(final AppCompatActivity activity, final String mediaId, final IMediaDelete iMediaDelete) {
        MediaViewModel.videoDelete(mediaId, new CallbackResult()
                .done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        iMediaDelete.mediaDelete();
                        ((BaseActivity)activity).showSnackBarMessage(((BaseActivity) activity)
                                .getResources().getString(R.string.video_successfully_delete), 1);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception ex, Object data) {
                        super.onFail(ex, data);
                        ((BaseActivity)activity)
                                .showSnackBarMessage(activity.getResources().getString(R.string.video_was_not_deleted),
                                        0);
                    }
                }));
    }

    /**
     * Works like deleteVideo but calls galleryDelete and uses the gallery success and failure
     * strings.
     */
    private static void deleteGallery(final AppCompatActivity activity, final String mediaId, final IMediaDelete iMediaDelete) {
        MediaViewModel.galleryDelete(mediaId, new CallbackResult()
                .done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String result) {
                        iMediaDelete.mediaDelete();
                        ((BaseActivity)activity).showSnackBarMessage(((BaseActivity) activity)
                                .getResources().getString(R.string.gallery_successfully_delete), 1);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception ex, Object f) {
                        super.onFail(ex, f);
                        ((BaseActivity)activity)
                                .showSnackBarMessage(activity.getResources().getString(R.string.gallery_was_not_deleted),
                                        0);
                    }
                }));
    }

    /**
     * Builds the report dialog. The four radio buttons are managed by hand: each click listener
     * checks its own button and unchecks the other three, so exactly one stays selected. The
     * dialog opens with "other" checked and the text field enabled and focused.
     */
    private static Dialog createMediaDialog(final AppCompatActivity activity, final int mediaType, final String mediaId) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_playvideo_report_dialog, null);

        final RadioButton rbInappropriate = dialogView.findViewById(R.id.rbInappropriate);
        final RadioButton rbError = dialogView.findViewById(R.id.rbError);
        final RadioButton rbCopyrighted = dialogView.findViewById(R.id.rbCopyrighted);
        final RadioButton rbOther = dialogView.findViewById(R.id.rbOther);
        final EditText etOther = dialogView.findViewById(R.id.etOther);
        rbOther.setChecked(true);
        etOther.setEnabled(true);
        etOther.requestFocus();

        rbInappropriate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbInappropriate.setChecked(true);
                rbError.setChecked(false);
                rbCopyrighted.setChecked(false);
                rbOther.setChecked(false);
            }
        });

        rbError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbInappropriate.setChecked(false);
                rbError.setChecked(true);
                rbCopyrighted.setChecked(false);
                rbOther.setChecked(false);
            }
        });

        rbCopyrighted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbInappropriate.setChecked(false);
                rbError.setChecked(false);
                rbCopyrighted.setChecked(true);
                rbOther.setChecked(false);
            }
        });

        rbOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbInappropriate.setChecked(false);
                rbError.setChecked(false);
                rbCopyrighted.setChecked(false);
                rbOther.setChecked(true);
            }
        });


        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        // As in the delete dialog, only the send and cancel buttons can close it.
        builder.setCancelable(false)
                .setView(dialogView)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The checks run in a fixed order, so the first checked button decides the
                        // reason. The click listeners keep exactly one checked, so reason is never
                        // left null in practice.
                        String reason = null;

                        if (rbInappropriate.isChecked()) {
                            reason = INAPPROPRIATE;
                        } else if (rbError.isChecked()) {
                            reason = ERROR;
                        } else if (rbCopyrighted.isChecked()) {
                            reason = COPYRIGHTED;
                        } else if (rbOther.isChecked()) {
                            reason = OTHER;
                        }

                        // The text is read whatever reason is chosen. Since it comes from
                        // toString, it is never null here, so the send methods always add a
                        // message property, empty if the field was left blank.
                        String message = etOther.getText().toString();

                        // media type 1 is a gallery
                        if (mediaType == DetailMedia.GALLERY_TYPE) {
                            sendGalleryAbuse(activity, mediaId, message, reason);
                        } else {
                            sendVideoAbuse(activity, mediaId, message, reason);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null);

        final AlertDialog alertDialog = builder.create();

        // Styles the buttons after show for the same reason as in deleteMediaDialog: they do not
        // exist before then.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final AlertDialog alertDialog = (AlertDialog) dialog;
                final Button positiveBtn = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                final Button negativeBtn = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
                positiveBtn.setAllCaps(false);
                negativeBtn.setAllCaps(false);
                positiveBtn.setTextSize(19);
                negativeBtn.setTextSize(19);
            }
        });

        return alertDialog;
    }

    /**
     * Builds a JSON object with id, reason and optional message and passes it to
     * MediaViewModel.galleryAbuse. Success shows report_successfully_sent with code 1; any
     * failure, whatever the exception, shows you_already_reported_gallery with code 0.
     */
    private static void sendGalleryAbuse(final AppCompatActivity appCompatActivity, final String mediaId, final String message, final String reason) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", mediaId);
        jsonObject.addProperty("reason", reason);

        if (message != null) {
            jsonObject.addProperty("message", message);
        }

        MediaViewModel.galleryAbuse(jsonObject, new CallbackResult()
                .done(new DoneCallback<DislikeResponse>() {
                    @Override
                    public void onDone(DislikeResponse result) {
                        ((BaseActivity)appCompatActivity)
                                .showSnackBarMessage(((BaseActivity) appCompatActivity).getResources()
                                        .getString(R.string.report_successfully_sent), 1);

                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception ex, Object f) {
                        super.onFail(ex, f);
                        ((BaseActivity)appCompatActivity)
                                .showSnackBarMessage(((BaseActivity) appCompatActivity)
                                        .getResources().getString(R.string.you_already_reported_gallery), 0);
                    }
                }));
    }

    /**
     * Works like sendGalleryAbuse but calls videoAbuse and uses the video failure string.
     */
    private static void sendVideoAbuse(final AppCompatActivity appCompatActivity, final String mediaId, final String message, final String reason) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", mediaId);
        jsonObject.addProperty("reason", reason);
        if (message != null) {
            jsonObject.addProperty("message", message);
        }

        MediaViewModel.videoAbuse(jsonObject, new CallbackResult()
                .done(new DoneCallback<DislikeResponse>() {
                    @Override
                    public void onDone(DislikeResponse result) {
                        ((BaseActivity) appCompatActivity)
                                .showSnackBarMessage(((BaseActivity) appCompatActivity).getResources()
                                        .getString(R.string.report_successfully_sent), 1);
                    }
                }).fail(new FailCallback() {
                    @Override
                    public void onFail(Exception ex, Object f) {
                        super.onFail(ex, f);
                        ((BaseActivity) appCompatActivity)
                                .showSnackBarMessage(((BaseActivity) appCompatActivity).getResources()
                                        .getString(R.string.you_already_reported_video), 0);
                    }
                }));
    }

    /**
     * Sends a text/plain ACTION_SEND with the title as the subject and the URL as the body.
     * createChooser shows the app picker on each share instead of going to a default app, under
     * the literal title "Share".
     */
    private static void shareUrl(final Context context, final String shareBody, final String mediaTitle) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mediaTitle);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,  shareBody);
        context.startActivity(Intent.createChooser(sharingIntent, "Share"));
    }
}
