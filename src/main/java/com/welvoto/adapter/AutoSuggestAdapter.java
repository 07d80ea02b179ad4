/*
 * Holds suggestion strings for an auto-complete field in its own list rather than in
 * ArrayAdapter's storage, and serves getCount and getItem from that list. Callers replace the
 * contents with setData. The Filter does no matching and republishes whatever setData last stored,
 * so any narrowing has to happen before setData.
 */
package com.welvoto.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<String> implements Filterable {
    /**
     * Sole backing store. The filter passes this list out by reference, not as a copy.
     */
    private List<String> mlistData;

    public AutoSuggestAdapter(@NonNull Context context, int resource) {
        super(context, resource);
        mlistData = new ArrayList<>();
    }

    /**
     * Replaces the contents in place and sends no notification, so the view updates only when the
     * filter publishes or the caller notifies. A null list makes addAll throw.
     */
    public void setData(List<String> list) {
        mlistData.clear();
        mlistData.addAll(list);
    }

    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Nullable
    @Override
    public String getItem(int position) {
        return mlistData.get(position);
    }

    /**
     * Same lookup as getItem, without the nullable annotation. A position outside the list throws.
     */
    public String getObject(int position) {
        return mlistData.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    filterResults.values = mlistData;
                    filterResults.count = mlistData.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint leaves count at 0, and so does an empty list; either case
                // invalidates the data set instead of refreshing it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
