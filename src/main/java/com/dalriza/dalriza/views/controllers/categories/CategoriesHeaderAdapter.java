/*
 * Shows one header row for a category: its title, an avatar from the logo, a header image and a
 * pluralized post count. The item count is fixed at one. The holder is inflated from
 * data_categories_home and filled directly from the Categories passed to the constructor, not from
 * list items. Its views are found through ButterKnife.
 */
package com.dalriza.dalriza.views.controllers.categories;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.ImageLoadHelper;

public class CategoriesHeaderAdapter extends AbstractRecyclerAdapter<Object, CategoriesHeaderAdapter.ViewHolderCategoriesHeader> {
    Context mContext;
    Categories mCategories;


    public CategoriesHeaderAdapter(Context context, Categories categories) {
        super(context);
        mContext = context;
        mCategories = categories;
    }


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public ViewHolderCategoriesHeader createHolder(View v) {
        return null;
    }

    @Override
    public ViewHolderCategoriesHeader onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderCategoriesHeader(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_categories_home, parent, false)
        );
    }
    @Override
    public void onBindViewHolder(Object item, ViewHolderCategoriesHeader holder, int position) {

    }

    @Override
    public void onBindViewHolder(ViewHolderCategoriesHeader holder, int position) {
        // With no Categories, binding is skipped and the inflated row keeps its layout defaults
        // instead of failing on null.
        if (mCategories!=null) {
            holder.mTitle.setText(mCategories.getTitle());
            ImageLoadHelper.setUserAvatar(mContext, mCategories.getLogo(), holder.mCategoryAvatar);
            ImageLoadHelper.setHeader(mContext, mCategories.getHeader(), holder.mCategoryHeader);

            // The count cast to int chooses the plural form and the original value is the format
            // argument, so counts such as 1 and 5 get different wording with the number in the
            // text.
            holder.mCategoryDescription.setText(
                    mContext.getResources().getQuantityString(R.plurals.posts, (int)mCategories.getNumPosts(), mCategories.getNumPosts()));
        }
    }

    @Override
    public int getItemCount() {
        // The header row always exists, even when mCategories is null.
        return 1;
    }


    class ViewHolderCategoriesHeader extends RecyclerView.ViewHolder {
        @BindView(R.id.tvCategoryTitle)
        TextView mTitle;
        @BindView(R.id.tvCategoryDescription)
        TextView mCategoryDescription;
        @BindView(R.id.ivCategoryAvatar)
        ImageView mCategoryAvatar;
        @BindView(R.id.ivHeader)
        ImageView mCategoryHeader;

        ViewHolderCategoriesHeader(View itemView) {
            super(itemView);
            // Fills the @BindView fields through
            // CategoriesHeaderAdapter$ViewHolderCategoriesHeader_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

    }
}
