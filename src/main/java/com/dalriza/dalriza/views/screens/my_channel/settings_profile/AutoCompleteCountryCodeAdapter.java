package com.dalriza.dalriza.views.screens.my_channel.settings_profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalriza.dalriza.models.CountryCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Country titles for the settings' country field. The activity filters the list itself and passes
 * the result to setData, so the filter here keeps the list as it is and only reports its size.
 */
public class AutoCompleteCountryCodeAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final int mResource;
    private List<CountryCode> mData = new ArrayList<>();

    /**
     * @param resource row layout whose root is a TextView
     */
    public AutoCompleteCountryCodeAdapter(Context context, int resource) {
        mContext = context;
        mResource = resource;
    }

    /**
     * The given list is kept, not copied, and shown at once through notifyDataSetChanged.
     */
    public void setData(List<CountryCode> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CountryCode getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one. The resource's root must be a TextView, or
        // the cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mResource, parent, false));
        view.setText(getItem(position).getTitle());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.values = mData;
                results.count = mData.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Notifies even when the count is 0.
                notifyDataSetChanged();
            }

            /**
             * The text put in the field when a row is picked.
             */
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((CountryCode) resultValue).getTitle();
            }
        };
    }
}
