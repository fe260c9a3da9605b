/*
 * A TextView that always reports itself as focused, so focus-gated behavior such as marquee
 * scrolling runs without real focus, while focus changes are only logged.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.AlsaLia.net.engine.LogUtil;

public class marqueeText extends TextView {

	public marqueeText(Context context) {
		super(context);
	}

	public marqueeText(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public marqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// super is not called, so TextView's own focus-change handling is skipped.
		LogUtil.debug("[AdSDK]", "onFocusChanged ");
	}

}
