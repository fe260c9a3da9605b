/*
 * Builds one grid cell per position from the entries at that same index of the parallel colour,
 * title and icon arrays. The cell size is computed once in the constructor from the display, so
 * every cell shares it. Inflated views are reused when the grid hands them back, and getView
 * rebinds only the parts that change with the position.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivia.showimage.R;

/**
 * The tools grid of the local page: one coloured cell per tool with its icon and title, half the
 * screen wide and a sixth of it high.
 */
public final class ToolsAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Each entry must be in a form Color.parseColor accepts. Its length sets the item count, so
	 * titleIds and iconIds must be at least as long.
	 */
	private final String[] colors;
	private final int[] titleIds;
	private final int[] iconIds;
	private final int width;
	private final int height;

	public ToolsAdapter(Context context, String[] colors, int[] titleIds, int[] iconIds, WindowManager windowManager) {
		this.inflater = LayoutInflater.from(context);
		this.colors = colors;
		this.titleIds = titleIds;
		this.iconIds = iconIds;
		// Integer division: a 1080 by 1920 display gives cells 540 wide and 1920 / 6 = 320 high.
		this.width = windowManager.getDefaultDisplay().getWidth() / 2;
		this.height = windowManager.getDefaultDisplay().getHeight() / 6;
	}

	public int getCount() {
		return colors.length;
	}

	public Object getItem(int position) {
		// The item is the title string resource id, not the colour.
		return titleIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_item, null);
			// Hiding these only on inflation is enough, because a recycled view comes from this
			// same adapter and already has them hidden.
			convertView.findViewById(R.id.divider).setVisibility(View.GONE);
			convertView.findViewById(R.id.item2).setVisibility(View.GONE);
		}
		FrameLayout frame = (FrameLayout) convertView.findViewById(R.id.item);
		// Fresh layout params on every bind keep recycled cells at the computed size.
		frame.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		frame.setBackgroundColor(Color.parseColor(colors[position]));
		((ImageView) convertView.findViewById(R.id.iv_category_pic)).setImageResource(iconIds[position]);
		TextView title = (TextView) convertView.findViewById(R.id.tv_category_name);
		// After the text is set, the title's parent is made visible on every bind, so a recycled
		// cell never keeps the title area hidden.
		title.setText(titleIds[position]);
		((View) title.getParent()).setVisibility(View.VISIBLE);
		return convertView;
	}
}
