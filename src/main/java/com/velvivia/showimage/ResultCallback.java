/*
 * Single-method callback interface that receives a result as an untyped Object.
 */
package com.velvivia.showimage;

public abstract interface ResultCallback {
	public abstract void onResult(Object obj);
}
