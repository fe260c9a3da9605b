/*
 * Supplies the rows of a list of StringPair entries. Each row is inflated from about_item and
 * shows the entry's key and value in two TextViews. Rows use the view-holder pattern, so a
 * recycled row reuses the TextViews stored in its tag.
 */
package com.velvivia.showimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvivia.showimage.domain.StringPair;

import java.util.ArrayList;

final class AboutItemAdapter extends BaseAdapter {


    private AboutActivity activity;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    private ArrayList<StringPair> items;


    public AboutItemAdapter(AboutActivity aboutActivity, Context context,
            ArrayList<StringPair> itemList) {
        super();
        this.activity = aboutActivity;
        this.items = itemList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        // Only a fresh view is inflated and searched for its two TextViews; storing the holder as
        // the tag lets a recycled view skip both steps.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.about_item, null);
            holder = new TextViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_about_key);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_about_velue);
            convertView.setTag(holder);
        } else {
            // A recycled view must have been built by this method, or the cast of its tag fails.
            holder = (TextViewHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getKey());
        holder.subtitleView.setText(items.get(position).getValue());
        return convertView;
    }

}
