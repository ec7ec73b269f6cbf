package com.dalriza.dalriza.views.helpers;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.helpers.ErrorHelper;
import com.dalriza.dalriza.api.response.MediaResult;
import com.dalriza.dalriza.api.response.UploadResponce;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.DetailMedia;
import com.dalriza.dalriza.views.screens.base.BaseActivity;
import com.dalriza.dalriza.views.screens.main.MainActivity;
import com.dalriza.dalriza.views.widgets.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Categories and tags of a video or gallery being edited (VideoEditActivity, GalleryEditActivity): a
 * category picked in the autocomplete, or a tag entered, becomes an item_tag bubble whose cross
 * takes it away again. Also answers the screens' loads and saves.
 */
public class CategoriesTagsHelper {

    private final BaseActivity mActivity;
    private final FlowLayout mCategoriesLayout;
    private final FlowLayout mTagsLayout;
    /**
     * Read from preferences once, when the helper is made; later changes are not seen.
     */
    private final List<Categories> mCategories = CategoriesPrefHelper.load().getCategories();
    private final List<String> mCategoryIds = new ArrayList<>();
    private final List<String> mTagList = new ArrayList<>();

    public CategoriesTagsHelper(BaseActivity activity, final AutoCompleteTextView categories, FlowLayout categoriesLayout,
                                final EditText tags, FlowLayout tagsLayout) {
        mActivity = activity;
        mCategoriesLayout = categoriesLayout;
        mTagsLayout = tagsLayout;
        List<String> titles = new ArrayList<>();
        for (Categories category : mCategories) titles.add(category.getTitle());
        categories.setAdapter(new ArrayAdapter<>(activity, R.layout.categories_search_item, titles));
        categories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (Categories category : mCategories) {
                    // Matches by title, so categories sharing a title are all added; addCategory
                    // still skips ids already chosen.
                    if (category.getTitle().equals(parent.getItemAtPosition(position))) addCategory(category);
                }
                categories.setText("");
            }
        });
        tags.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed; empty and already-present tags are skipped, and the check is
                // case-sensitive, so "Cat" and "cat" both stay. The field clears either way.
                String tag = tags.getText().toString().trim();
                if (!tag.isEmpty() && !mTagList.contains(tag)) addBubble(mTagsLayout, tag, mTagList, tag);
                tags.setText("");
                // Consumes every editor action, whatever its id.
                return true;
            }
        });
    }

    /**
     * Shows the categories and tags the media has on the server.
     */
    public void show(DetailMedia media) {
        for (Categories category : mCategories) {
            if (media.getCategories().contains(category.getId())) addCategory(category);
        }
        // Unlike typed tags, these are not checked against mTagList, and each call adds to the
        // bubbles already shown.
        for (String tag : media.getTags()) addBubble(mTagsLayout, tag, mTagList, tag);
    }

    /**
     * Adds the chosen category ids and tags to a create or update request.
     */
    public void addTo(JsonObject request) {
        // Sends the current lists as JSON string arrays, e.g. ["3","7"], so bubbles removed with
        // their cross are left out.
        request.add("categories", new Gson().toJsonTree(mCategoryIds));
        request.add("tags", new Gson().toJsonTree(mTagList));
    }

    /**
     * A failed load or upload: hides the progress dialog and shows the error in a snackbar.
     */
    public FailCallback showFailure() {
        return new FailCallback() {
            @Override
            public void onFail(Exception e, Object data) {
                mActivity.hideProgressBar();
                mActivity.showSnackBarMessage(ErrorHelper.getError(data), 0);
            }
        };
    }

    /**
     * Answers a create or update request. An update stays and says so; a create opens My channel at
     * the tab with the thank-you text. Either clears the field errors of an earlier save.
     */
    public CallbackResult saveResult(final boolean isEdit, final int myChannelTab, final int thankYou) {
        return new CallbackResult().done(new DoneCallback<MediaResult>() {
            @Override
            public void onDone(MediaResult result) {
                mActivity.hideProgressBar();
                // An empty object hides all four field error views.
                showErrors(new JsonObject());
                if (isEdit) {
                    mActivity.showSnackBarMessage(mActivity.getString(R.string.changes_successfully_saved), 1);
                } else {
                    MainActivity.openMyChannel(mActivity, myChannelTab, mActivity.getString(thankYou));
                    // Finishing after opening My channel keeps the edit screen off the back stack.
                    mActivity.finish();
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object data) {
                mActivity.hideProgressBar();
                showErrors(data);
            }
        });
    }

    /**
     * Field errors ({field: [messages]}) go under their fields, an images error to a snackbar, as
     * does a plain message or a failed request.
     */
    private void showErrors(Object error) {
        // An object holds field errors, a primitive is a plain message, and anything else goes
        // through ErrorHelper.
        if (error instanceof JsonObject) {
            showError(R.id.tvTitleError, (JsonObject) error, UploadResponce.TITLE);
            showError(R.id.tvDescriptionError, (JsonObject) error, UploadResponce.DESCRIPTION);
            showError(R.id.tvCategoriesError, (JsonObject) error, UploadResponce.CATEGORIES);
            showError(R.id.tvTagsError, (JsonObject) error, UploadResponce.TAGS);
            JsonArray images = ((JsonObject) error).getAsJsonArray(UploadResponce.IMAGES);
            // Only the first images message is shown.
            if (images != null) mActivity.showSnackBarMessage(images.get(0).getAsString(), 0);
        } else {
            mActivity.showSnackBarMessage(error instanceof JsonPrimitive ? ((JsonPrimitive) error).getAsString() : ErrorHelper.getError(error), 0);
        }
    }

    /**
     * Shows the first of the field's messages under it, or hides the view when there is none.
     */
    private void showError(int viewId, JsonObject errors, String key) {
        // The screen must contain all four error views; findViewById gives null for a missing id,
        // and setVisibility then throws.
        TextView view = (TextView) mActivity.findViewById(viewId);
        JsonArray messages = errors.getAsJsonArray(key);
        view.setVisibility(messages != null ? View.VISIBLE : View.GONE);
        // {"title":["Too long","Required"]} shows "Too long".
        if (messages != null) view.setText(messages.get(0).getAsString());
    }

    private void addCategory(Categories category) {
        if (!mCategoryIds.contains(category.getId()))
            addBubble(mCategoriesLayout, category.getTitle(), mCategoryIds, category.getId());
    }

    /**
     * Adds value to the list and an item_tag bubble whose cross takes both away again.
     */
    private void addBubble(final FlowLayout layout, String text, final List<String> list, final String value) {
        // The cross removes the first equal value from the list along with this bubble.
        list.add(value);
        // With no parent, the layout_ attributes on item_tag's root are not applied; the
        // FlowLayout's defaults apply instead.
        final View bubble = mActivity.getLayoutInflater().inflate(R.layout.item_tag, null);
        ((TextView) bubble.findViewById(R.id.tag)).setText(text);
        bubble.findViewById(R.id.delete_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.remove(value);
                layout.removeView(bubble);
            }
        });
        layout.addView(bubble);
    }
}
