/*
 * Shows a list of StringPair entries as rows of the about_item layout, with each row's key above
 * its value. getView reuses recycled rows through an ItemViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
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

final class AboutItemAdapter2 extends BaseAdapter {

	/**
	 * The list is raw, so every element must be a StringPair or the cast in getView throws
	 * ClassCastException.
	 */
	private ArrayList items;

	private LayoutInflater inflater;

	private HelpActivity activity;

	public AboutItemAdapter2(HelpActivity activity, Context context, ArrayList items) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.about_item, null);
			viewHolder = new ItemViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_about_key);
			viewHolder.subtitle = (TextView) convertView.findViewById(R.id.tv_about_velue);
			// The holder is stored as the tag so the else branch can get it back when Android
			// hands this view in again for reuse.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		StringPair pair = null;

		pair = (StringPair) items.get(position);

		viewHolder.title.setText(pair.getKey());
		viewHolder.subtitle.setText(pair.getValue());

		return convertView;
	}

}
