/*
 * A cache callback that, on completion, tells the NetImageAdapter its data changed so the list
 * redraws.
 */
package com.velvivia.showimage;

import com.velvivia.showimage.cache.Callback;

final class DataChangeListener implements Callback {

    private NetImageAdapter adapter;


    DataChangeListener(NetImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onComplete() {
        adapter.notifyDataSetChanged();
    }

}
