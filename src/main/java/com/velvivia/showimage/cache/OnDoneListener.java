/*
 * Single-method callback interface; implementers put their work in onDone, which takes no
 * arguments.
 */
package com.velvivia.showimage.cache;

public interface OnDoneListener {
    public abstract void onDone();
}
