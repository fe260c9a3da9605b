/*
 * Turns a flat list of items into a patterned grid of cells, with eight items for every six cells.
 * getCount converts the item count into a cell count, and getView maps each cell position back to
 * one or two item indices, sizes and colours the cell, and hands each bound item to the
 * ImageActionListener to fill. The item object is stored on its ImageView under R.string.about,
 * and the shared click and long-click handlers read it back from there and pass it to the same
 * listener.
 */
package com.velvivia.showimage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivia.showimage.R;
import com.velvivia.showimage.cache.ServerApi;
import com.velvivia.showimage.app.MyApplication;
import com.velvivia.showimage.domain.Directory;

import java.util.ArrayList;

public final class CategoryGridAdapter extends BaseAdapter implements
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Held by reference, but itemCount is taken from it only once in the constructor, so later
	 * changes to the list do not change getCount.
	 */
	private ArrayList items;
	private int itemCount;
	private LayoutInflater inflater;
	private int color1;
	private int color2;
	private int color3;
	private int color4;
	private int color5;
	private int color6;
	/**
	 * holder, itemFrame and itemFrame2 are overwritten on each getView call and describe only the
	 * cell being bound at that moment.
	 */
	private CategoryViewHolder holder;
	private int screenWidth;
	private int screenHeight;
	private FrameLayout itemFrame;
	private Context context;
	private FrameLayout itemFrame2;
	private ImageActionListener listener;

	public CategoryGridAdapter(Context context, ArrayList items,
                               ImageActionListener listener) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.screenHeight = MyApplication.screenHeight;
		this.items = items;
		if (items != null) {
			itemCount = items.size();
		} else {
			itemCount = 0;
		}

		// Six background colours, picked for each cell by position % 6 in getView.
		color1 = context.getResources().getColor(R.color.color1);
		color2 = context.getResources().getColor(R.color.color2);
		color3 = context.getResources().getColor(R.color.color3);
		color4 = context.getResources().getColor(R.color.color4);
		color5 = context.getResources().getColor(R.color.color5);
		color6 = context.getResources().getColor(R.color.color6);

		this.listener = listener;
		this.screenHeight = MyApplication.screenHeight;
		this.screenWidth = MyApplication.screenWidth;
	}

	// every 8 items are laid out over 6 rows
	public final int getCount() {
		// A full group of eight items fills six cells, and a partial group adds cells in pairs, so
		// the count is always even. Example: 11 items give 11 / 8 = 1 full group (6 cells) and a
		// remainder of 3, which adds 4, for 10 cells. An empty or null list still yields 6 empty
		// cells.
		int result = 0;
		if(itemCount == 0) {
			result = 6;
		}else {
			int position = itemCount % 8;
			switch (position) {
			case 0:
				result = 6 * (itemCount / 8);
				break;
			case 1:
				result = 6 * (itemCount / 8) + 2;
				break;
			case 2:
				result = 6 * (itemCount / 8) + 2;
				break;
			case 3:
				result = 6 * (itemCount / 8) + 4;
				break;
			case 4:
				result = 6 * (itemCount / 8) + 4;
				break;
			case 5:
				result = 6 * (itemCount / 8 ) + 4;
				break;
			case 6:
				result = 6 * (itemCount / 8) + 6;
				break;
			case 7:
				result = 6 * (itemCount / 8) + 6;
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the position itself rather than an item, since a cell can hold one or two items.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {
		
		// Reuses the holder stored on a recycled view, but the child views are still looked up
		// again below on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_item, null);
			holder = new CategoryViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		itemFrame = (FrameLayout) convertView.findViewById(R.id.item);
		itemFrame2 = (FrameLayout) convertView.findViewById(R.id.item2);
		holder.image = (ImageView) convertView.findViewById(R.id.iv_category_pic);
		holder.name = (TextView) convertView.findViewById(R.id.tv_category_name);
		holder.name2 = (TextView) convertView.findViewById(R.id.tv_category_name2);
		holder.image2 = (ImageView) convertView
				.findViewById(R.id.iv_category_pic2);
		holder.tagOne = (ImageView) convertView.findViewById(R.id.iv_tag_one);
		holder.tagTwo = (ImageView) convertView.findViewById(R.id.iv_tag_two);
		View divider = convertView.findViewById(R.id.divider);
		holder.divider = divider;
		holder.frame = itemFrame;
		holder.frame2 = itemFrame2;
		// A recycled view is put back as inflated, so it shows nothing of the position it held.
		holder.divider.setVisibility(View.VISIBLE);
		holder.frame2.setVisibility(View.VISIBLE);
		itemFrame.findViewById(R.id.rl_tag).setVisibility(View.GONE);
		holder.tagOne.setVisibility(View.GONE);
		holder.tagTwo.setVisibility(View.GONE);
		holder.image.setImageDrawable(null);
		holder.image2.setImageDrawable(null);
		holder.image.setTag(R.string.about, null);
		holder.image2.setTag(R.string.about, null);
		holder.name.setText(null);
		holder.name2.setText(null);
		
		// The colour pattern repeats every six cells. The split cells at positions 2 and 5 also
		// colour their second half, with colours 3 and 4 swapped between them.
		switch (position % 6) {
		case 0:
			holder.frame.setBackgroundColor(color1);
			break;

		case 1:
			holder.frame.setBackgroundColor(color2);
			break;

		case 2:
			holder.frame.setBackgroundColor(color3);
			holder.frame2.setBackgroundColor(color4);
			break;

		case 3:
			holder.frame.setBackgroundColor(color5);
			break;

		case 4:
			holder.frame.setBackgroundColor(color6);
			break;

		case 5:
			holder.frame.setBackgroundColor(color4);
			holder.frame2.setBackgroundColor(color3);
			break;

		default:
			break;
		}

		// Cells 0, 1, 3 and 4 of each six hold one item in a half-width frame, and cells 2 and 5
		// hold two items in quarter-width frames. The item index is (position / 6) * 8 + offset,
		// where the offsets are 0, 1, 2 and 3, 4, 5, and 6 and 7 for the six cells in turn.
		switch (position % 6) {
		
		case 0:
			
		case 1: {
			// A single-item cell is half the screen wide and a sixth of it high, with the second
			// half and the divider hidden.
			holder.frame.setLayoutParams(new LinearLayout.LayoutParams(
					this.screenWidth / 2, this.screenHeight / 6));
			holder.divider.setVisibility(View.GONE);
			holder.frame2.setVisibility(View.GONE);
			// Example: position 7 is cell 1 of the second group, so it shows item 8 + 1 = 9.
			int pos = ((position / 6) * 8 + position % 6);
			// Cells past the end of the list stay empty with a null tag, so a tap on them passes
			// null to the listener.
			if (pos < itemCount) {
				Object obj = items.get(pos);
				if(obj instanceof Directory) {
					Directory dir = (Directory) obj;
					// A Directory whose id is "1" also shows the rl_tag overlay on the main half.
					if("1".equals(dir.getId())) {
						itemFrame.findViewById(R.id.rl_tag).setVisibility(View.VISIBLE);
					}
					this.applyTagIcon(holder.tagOne, dir);
				}
				
				holder.image.setTag(R.string.about, obj);
				listener.bindItem(holder.image, holder.name, obj);
			}
			break;
		}
		case 2: {
			// In a split cell the first quarter is 6 px narrower than the second, and the divider
			// stays visible between them. On a 1080 px wide screen that gives 264 and 270 px.
			holder.frame.setLayoutParams(new LinearLayout.LayoutParams(
					this.screenWidth / 4 - 6, this.screenHeight / 6));
			holder.frame2.setLayoutParams(new LinearLayout.LayoutParams(
					this.screenWidth / 4, this.screenHeight / 6));
			int pos = ((position / 6) * 8 + position % 6);
			if (pos < itemCount) {
				Object obj = items.get(pos);
				if(obj instanceof Directory) {
					Directory dir = (Directory) obj;
					if("1".equals(dir.getId())) {
						itemFrame.findViewById(R.id.rl_tag).setVisibility(View.VISIBLE);
					}
					this.applyTagIcon(holder.tagOne, dir);
				}
				
				holder.image.setTag(R.string.about, obj);
				listener.bindItem(holder.image, holder.name, obj);
				// The second half shows the next item, and stays blank when the list ends after
				// the first one.
				pos++;
				if (pos < itemCount) {
					if (pos < itemCount) {
						// Only the tag icon is set for the second item; the id check and the
						// rl_tag overlay apply to the first half only.
						if (items.get(pos) instanceof Directory) {
							this.applyTagIcon(holder.tagTwo, (Directory) items.get(pos));
						}
						holder.image2.setTag(R.string.about, items.get(pos));
						listener.bindItem(holder.image2, holder.name2, items.get(pos));
					}
				}
			}
			break;
		}
		case 3: 
		case 4: {
			holder.frame.setLayoutParams(new LinearLayout.LayoutParams(
					this.screenWidth / 2, this.screenHeight / 6));
			holder.divider.setVisibility(View.GONE);
			holder.frame2.setVisibility(View.GONE);
			// The +1 offset steps past the extra item taken by the split cell at index 2, so cells
			// 3 and 4 show items 4 and 5 of the group.
			int pos = ((position / 6) * 8 + position % 6 + 1);
			if (pos < itemCount) {
				Object obj = items.get(pos);
				if(obj instanceof Directory) {
					Directory dir = (Directory) obj;
					if("1".equals(dir.getId())) {
						itemFrame.findViewById(R.id.rl_tag).setVisibility(View.VISIBLE);
					}
					this.applyTagIcon(holder.tagOne, dir);

				}
				
				holder.image.setTag(R.string.about, obj);
				listener.bindItem(holder.image, holder.name, obj);
			}
			break;
		}
		case 5:
			holder.frame.setLayoutParams(new LinearLayout.LayoutParams(
					this.screenWidth / 4 - 6, this.screenHeight / 6));
			holder.frame2.setLayoutParams(new LinearLayout.LayoutParams(
					this.screenWidth / 4, this.screenHeight / 6));
			// Cell 5 shows items 6 and 7 of the group, at offsets 5 + 1 and 5 + 2.
			int pos = ((position / 6) * 8 + position % 6 + 1);
			if (pos < itemCount) {
				Object obj = items.get(pos);
				if(obj instanceof Directory) {
					Directory dir = (Directory) obj;
					if("1".equals(dir.getId())) {
						itemFrame.findViewById(R.id.rl_tag).setVisibility(View.VISIBLE);
					}
					this.applyTagIcon(holder.tagOne, dir);
				}
				
				holder.image.setTag(R.string.about, obj);
				listener.bindItem(holder.image, holder.name, obj);
				pos = ((position / 6) * 8 + position % 6 + 2);
				if (pos < itemCount) {
					Object obj2 = items.get(pos);
					if (obj2 instanceof Directory) {
						this.applyTagIcon(holder.tagTwo, (Directory) obj2);
					}
					holder.image2.setTag(R.string.about, obj2);
					listener.bindItem(holder.image2, holder.name2, obj2);
				}
			}
			break;
		default:
			break;
		}
		holder.image.setOnClickListener(this);
		holder.image2.setOnClickListener(this);
		holder.image.setOnLongClickListener(this);
		holder.image2.setOnLongClickListener(this);

		holder.frame.clearFocus();
		holder.frame2.clearFocus();
		return convertView;
	}
	
	/**
	 * Applies only when ServerApi.isYjfEnabled(). HOT is checked before VIP, and any other path
	 * gets the free icon. Each tag view shows its own directory's tag, and dir.getPath() must not
	 * be null.
	 */
	private void applyTagIcon(ImageView tag, Directory dir) {
		if (ServerApi.isYjfEnabled()) {
			tag.setVisibility(View.VISIBLE);
			if (dir.getPath().contains("HOT")) {
				tag.setImageDrawable(context.getResources().getDrawable(R.drawable.hot));
			} else if (dir.getPath().contains("VIP")) {
				tag.setImageDrawable(context.getResources().getDrawable(R.drawable.vip));
			} else {
				tag.setImageDrawable(context.getResources().getDrawable(R.drawable.free));
			}
		}
	}
	
	public final void onClick(View view) {
	
	ImageView imageView = null;
		if (view instanceof ImageView) {
			imageView = (ImageView) view;
		}
		// Reads the object stored when the cell was bound; for an empty cell or half this is null.
		Object object = imageView.getTag(R.string.about);
		listener.onItemClick(object);
	}

	public final boolean onLongClick(View view) {
		ImageView imageView = null;
		if (view instanceof ImageView) {
			imageView = (ImageView) view;
		}
		Object object = imageView.getTag(R.string.about);
		listener.onItemLongClick(object);
		// Returning true consumes the long press, so no normal click follows it.
		return true;
	}

}
