/*
 * Field holder for a row's title and subtitle text views.
 */
package com.velvivia.showimage;

import android.widget.TextView;

final class ItemViewHolder {
    TextView title;

    TextView subtitle;

    ItemViewHolder()
    {
    }
}
