/*
 * Binds grid cells for WeiboItem entries on the main page and handles taps on them. A named item
 * shows its name. The add_item entry gets a transparent parent and a centred add_item drawable;
 * every other entry loads its picture from a file under the sdcard Original_pic folder through
 * FileImageLoader. Taps go to the ResultCallback. A long press on an entry other than add_item, at
 * list index 20 or higher, opens a confirmation dialog whose listeners receive this binder.
 */
package com.velvivia.showimage;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvivia.showimage.adapter.ImageActionListener;
import com.velvivia.showimage.cache.FileUtil2;
import com.velvivia.showimage.domain.WeiboItem;
import com.velvivia.showimage.loader.FileImageLoader;

final class WeiboItemBinder implements ImageActionListener {
    final MainPageActivity activity;
    private final ResultCallback callback;
    private Resources resources;

    WeiboItemBinder(MainPageActivity aActivity, ResultCallback aCallback) {
        activity = aActivity;
        callback = aCallback;
    }

    @Override
    public void bindItem(ImageView imageBox, TextView textBox, Object item) {
        WeiboItem weiboItem;
        if (item instanceof WeiboItem) {
            weiboItem = (WeiboItem) item;
        } else {
            weiboItem = null;
        }
        String name = weiboItem.getName();
        // Items with a null or empty name change nothing, so the cell keeps whatever it showed
        // before.
        if (name != null && !name.equals("")) {
            ViewParent parent = textBox.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setVisibility(FrameLayout.VISIBLE);
            }
            textBox.setText(name);
            // The position value is used as a drawable resource id; it is then replaced, either by
            // the add_item drawable or by the file loader.
            imageBox.setImageResource(weiboItem.getPosition());
            // Compared with the localized add_item string, so the match follows the device
            // language.
            if (name.equals(activity.resources.getString(R.string.add_item))) {
                ((ViewGroup) parent).setBackgroundColor(Color
                        .parseColor("#00000000"));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                imageBox.setLayoutParams(params);
                imageBox.setImageDrawable(activity.resources.getDrawable(R.drawable.add_item));
            } else {
                // Example: name "cat" gives <sdcard>/QCPicture/WB_Picture/Original_pic/cat; the
                // name is used as the file name unchanged.
                String thumbPath = FileUtil2.getSdcardPath() + "/QCPicture/WB_Picture/Original_pic" + "/" + name;
                // A new loader is made on each bind, tied to this image view.
                FileImageLoader fileImageLoader = new FileImageLoader(imageBox);
                fileImageLoader.load(thumbPath);
            }
        }
    }

    @Override
    public void onItemClick(Object item) {
        callback.onResult(item);
    }

    @Override
    public void onItemLongClick(Object item) {
        WeiboItem weiboItem;
        if (item instanceof WeiboItem) {
            weiboItem = (WeiboItem) item;
        } else {
            weiboItem = null;
        }
        if (weiboItem != null) {
            String itemName = weiboItem.getName();
            resources = activity.resources;
            String addItemText = resources.getString(R.string.add_item);
            // Relies on WeiboItem equality; an item missing from the list gives -1, which fails
            // the check below.
            int pos = activity.weiboItemList.indexOf(weiboItem);
            if (!itemName.equals(addItemText)) {
                // Only entries at index 20 or beyond can be deleted: index 19 is ignored and index
                // 20 prompts.
                if (pos > 19) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.is_delete_item);
                    builder.setTitle(R.string.prompt);
                    // The positive button gets the item's name, so it acts by name rather than by
                    // index.
                    builder.setPositiveButton(R.string.ok, new DialogSaveClickListener(
                            this, itemName));
                    builder.setNegativeButton(R.string.cancel,
                            new DialogDismissClickListener(this));
                    builder.create().show();
                }
            }
        }
    }
}
