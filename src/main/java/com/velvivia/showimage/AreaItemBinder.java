/*
 * Binds grid cells for image items and passes taps on to a ResultCallback. The item whose title
 * matches the activity_area string has its label and the label's parent hidden, so only its icon
 * shows. Every cell's image is centred at wrap-content size with one shared LayoutParams, then
 * gets the item's position value as a drawable resource id and its title as text.
 */
package com.velvivia.showimage;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageActionListener;
import com.velvivia.showimage.domain.ImageItem;

final class AreaItemBinder implements ImageActionListener {
	private MainPageActivity activity;
    private final ResultCallback callback;
    private FrameLayout.LayoutParams layoutParams;

    AreaItemBinder(MainPageActivity aActivity, ResultCallback aCallback)
    {
    	activity = aActivity;
        callback = aCallback;
    }

    @Override
    public void bindItem(ImageView imageBox, TextView textBox, Object item) {
        // The item must be an ImageItem, or this cast throws.
        if(activity.resources.getString(R.string.activity_area).equals(((ImageItem) item).getTitle()))
        {
            ViewParent parent = textBox.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setVisibility(FrameLayout.INVISIBLE);
            }
            textBox.setVisibility(FrameLayout.INVISIBLE);
        }

        // The LayoutParams are built on the first bind and reused by every later cell.
        if (layoutParams == null)
        {
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
        }
        imageBox.setLayoutParams(layoutParams);

        // getPosition is used as a drawable resource id, not as a list index.
        imageBox.setImageResource(((ImageItem) item).getPosition());
        textBox.setText(((ImageItem) item).getTitle());
    }

    @Override
    public void onItemClick(Object item) {
        // Clicks go to the callback with the item unchanged.
        callback.onResult(item);
    }

    @Override
    public void onItemLongClick(Object item) {
    }
}
