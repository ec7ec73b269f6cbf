/*
 * Lets the user pick images, show each one as a card and edit their descriptions, cover flag,
 * selection and order before they are sent as JSON. The host Context passed to the constructor
 * receives selection-button and cover-change callbacks. onBindViewHolder wires each row: a
 * TextWatcher writes descriptions back into the Image models, a tap toggles selection, and the
 * star click moves the cover flag. Selection is kept in three pieces of shared state:
 * mSelectedImages, countSelectedItem and isAllSelected. selectAllImages, deselectAllImage and
 * onItemRemoved change these pieces, and showOrHideButtons reads the count. onItemMove reorders
 * the list in place, so getImageRequest emits entries in the order the user arranged.
 */
package com.dalriza.dalriza.views.screens.upload.gallery;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.interfaces.ItemTouchHelperAdapter;
import com.dalriza.dalriza.api.interfaces.OnDisplayAdditionalButtons;
import com.dalriza.dalriza.api.interfaces.OnItemAdapterClickListener;
import com.dalriza.dalriza.models.Image;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryImagesAdapter extends RecyclerView.Adapter<GalleryImagesAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Looks up every child view once per inflated row, so each later bind only reuses the
     * references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        ImageView image;
        EditText imageDescription;
        RelativeLayout item;
        LinearLayout error;
        TextView tvError;
        ImageView remove;
        ImageView star;
        FrameLayout flSelectBorder;

        ViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv);
            image = itemView.findViewById(R.id.ivImage);
            imageDescription = itemView.findViewById(R.id.etImageDescription);
            item = itemView.findViewById(R.id.rlItem);
            error = itemView.findViewById(R.id.llError);
            tvError = itemView.findViewById(R.id.tvError);
            remove = itemView.findViewById(R.id.ivRemove);
            star = itemView.findViewById(R.id.ivStar);
            flSelectBorder = itemView.findViewById(R.id.flSelectBorder);
        }
    }

    OnDisplayAdditionalButtons mOnDisplayAdditionalButtons;
    OnItemAdapterClickListener mOnItemAdapterClickListener;
    Context mContext;
    /**
     * Goes up and down with taps on rows, is set to the list size by selectAllImages and drops by
     * one for each selected image that onItemRemoved deletes. showOrHideButtons shows the extra
     * buttons while it is above zero.
     */
    int countSelectedItem;
    boolean isSaveDescription;
    /**
     * While true, every row draws its selection border whatever mSelectedImages holds. Deselecting
     * any row or emptying the list clears it.
     */
    boolean isAllSelected;
    List<Image> mImagesData = new ArrayList<>();
    boolean isFirstStart = true;
    /**
     * Keyed by getUnicId. If two images share an id, the map keeps one entry while selectAllImages
     * still counts both.
     */
    Map<String, Image> mSelectedImages;

    /**
     * Both listeners come from casting the context. If the first cast throws, the second is never
     * tried and both stay null. That is why the callbacks are null-checked before use.
     */
    public GalleryImagesAdapter(Context context) {
        mContext = context;
        mSelectedImages = new HashMap<>();
        try {
            mOnDisplayAdditionalButtons = (OnDisplayAdditionalButtons) context;
            mOnItemAdapterClickListener = (OnItemAdapterClickListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public GalleryImagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (mImagesData.size() == 1) mImagesData.get(position).setPreview(true); //set cover if adapter have one element

        // An empty description empties the EditText too, so a recycled holder shows no other
        // item's text.
        if (!TextUtils.isEmpty(mImagesData.get(position).getDescription())) {
            holder.imageDescription.setText(mImagesData.get(position).getDescription());
        } else {
            holder.imageDescription.setText("");
        }

        // A new watcher is added on every bind and none is removed, so a recycled EditText
        // accumulates watchers; each writes to the holder's current position, which follows moves.
        holder.imageDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    mImagesData.get(holder.getAdapterPosition()).setDescription(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (mImagesData.get(position).isPreview()) {
            holder.star.setSelected(true);
        } else {
            holder.star.setSelected(false);
        }

        // Select-all wins over mSelectedImages; otherwise the border reflects whether this item's
        // id is in it.
        if (isAllSelected) {
            holder.flSelectBorder.setVisibility(View.VISIBLE);
        } else if (mSelectedImages.containsKey(mImagesData.get(position).getUnicId())) {
            holder.flSelectBorder.setVisibility(View.VISIBLE);
        } else {
            holder.flSelectBorder.setVisibility(View.INVISIBLE);
        }

        // An image with neither a url nor a file is shown as an error row with its uri. Its remove
        // button is the only action it offers.
        if (mImagesData.get(position).getUrl() == null && mImagesData.get(position).getFile() == null) {
            holder.item.setVisibility(View.GONE);
            holder.error.setVisibility(View.VISIBLE);
            holder.tvError.setText(mImagesData.get(position).getUri() + mContext.getString(R.string.image_size_too_small));
            holder.remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position is used, not the bound position, so
                    // the right entry goes even after moves. Every row is then redrawn.
                    mImagesData.remove(holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.item.setVisibility(View.VISIBLE);
            holder.error.setVisibility(View.GONE);
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The border visibility is the toggle state, so the count and mSelectedImages
                    // are kept in step with what is shown.
                    Image image = mImagesData.get(holder.getAdapterPosition());
                    if (holder.flSelectBorder.getVisibility() == View.VISIBLE) {
                        holder.flSelectBorder.setVisibility(View.INVISIBLE);
                        countSelectedItem--;
                        mSelectedImages.remove(image.getUnicId());
                        // Not all are selected any more, so redraws follow mSelectedImages.
                        isAllSelected = false;
                    } else {
                        holder.flSelectBorder.setVisibility(View.VISIBLE);
                        countSelectedItem++;
                        mSelectedImages.put(image.getUnicId(), image);
                    }
                    showOrHideButtons();
                }
            });

            // A remote url is preferred. The local file is loaded only when there is no url.
            if (mImagesData.get(position).getUrl() != null) {
                ImageLoadHelper.setMediumVideoScreen(mContext, mImagesData.get(position).getUrl(), holder.image);
            } else {
                ImageLoadHelper.setMediumVideoFromFile(mContext, mImagesData.get(position).getFile(), holder.image);
            }
        }

        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the cover flag on every image before setting it on this one, so at most
                // one image is left as the cover.
                for (int i = 0; i < mImagesData.size(); i++) {
                    mImagesData.get(i).setPreview(false);
                }
                mImagesData.get(holder.getAdapterPosition()).setPreview(true);
                if (mOnItemAdapterClickListener != null) {
                    // The host is told the new cover's position before the full redraw refreshes
                    // every star.
                    mOnItemAdapterClickListener.onItemClick(holder.getAdapterPosition());
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Does nothing if the host does not implement OnDisplayAdditionalButtons.
     */
    private void showOrHideButtons() {
        if (mOnDisplayAdditionalButtons != null) {
            if (countSelectedItem > 0) {
                mOnDisplayAdditionalButtons.onShowButtons();
            } else {
                mOnDisplayAdditionalButtons.onHideButtons();
            }
        }
    }

    /**
     * Stores the caller's list itself, not a copy. Reorders and removals made here change that
     * same list, which getData also returns.
     */
    public void setData(List<Image> imagesData) {
        mImagesData = imagesData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mImagesData.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Bubbles the item one step at a time. For example, moving from 1 to 3 swaps (1,2) and
        // then (2,3), so the dragged item lands at 3 and the old items at 2 and 3 shift down to 1
        // and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mImagesData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mImagesData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * A swipe-dismiss does nothing. Deletion happens only through onItemRemoved.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Deletes every image whose id is in mSelectedImages, updating the count and the buttons after
     * each removal. If the cover was among them, the first remaining image becomes the cover.
     */
    public void onItemRemoved() {
        boolean isDeleteItemExistStar = false;
        for (int i = 0; i < mImagesData.size(); i++) {
            if (mSelectedImages.containsKey(mImagesData.get(i).getUnicId())) {
                if (mImagesData.get(i).isPreview()) {
                    isDeleteItemExistStar = true;
                }
                mSelectedImages.remove(mImagesData.get(i).getUnicId());
                mImagesData.remove(i);
                countSelectedItem--;
                showOrHideButtons();
                // Steps back so the element that slid into index i is checked too. For example,
                // with A and B selected in [A,B,C], A is removed at 0, i returns to 0, and B is
                // found there.
                i--;
            }
        }
        if (isDeleteItemExistStar) {
            for (int i = 0; i < mImagesData.size(); i++) {
                mImagesData.get(i).setPreview(false);
            }
            if (mImagesData.size() > 0) {
                mImagesData.get(0).setPreview(true);
            }
            if (mOnItemAdapterClickListener != null) {
                // The host is told position 0 even when the list is now empty.
                mOnItemAdapterClickListener.onItemClick(0);
            }
        }
        if (mImagesData.size() == 0) {
            isAllSelected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Builds one object per image, in the current list order, with file_id, description and
     * is_preview. The descriptions are the ones the TextWatchers already wrote into the models.
     */
    public JsonArray getImageRequest() {
        JsonArray jsonArray = new JsonArray();
        isSaveDescription = true;
        notifyDataSetChanged();
        for (int i = 0; i < mImagesData.size(); i++) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("file_id", mImagesData.get(i).getId());
            jsonObject.addProperty("description", mImagesData.get(i).getDescription());
            jsonObject.addProperty("is_preview", mImagesData.get(i).isPreview());
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    public void selectAllImages() {
        mSelectedImages.clear();
        for (int i = 0; i < mImagesData.size(); i++) {
            mSelectedImages.put(mImagesData.get(i).getUnicId(), mImagesData.get(i));
        }
        // The count is set straight to the list size, not counted from the map.
        countSelectedItem = mImagesData.size();
        isAllSelected = true;
        notifyDataSetChanged();
    }

    public void deselectAllImage() {
        mSelectedImages.clear();
        isAllSelected = false;
        // Called without a null check, unlike showOrHideButtons(); countSelectedItem is left
        // unchanged.
        mOnDisplayAdditionalButtons.onHideButtons();
        notifyDataSetChanged();
    }

    public List<Image> getData() {
        return mImagesData;
    }

}
