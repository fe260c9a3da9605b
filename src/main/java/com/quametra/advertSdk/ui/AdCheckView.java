/*
 * Builds, once in the constructor, a scrolling check screen made of three stacked bands: a 215dp
 * image header with ckCount in its upper right, a middle panel, and a 51dp image footer. The
 * middle panel holds, top to bottom, a cost line made of ckCut, ckNum and ckNuit, a row with the
 * ckMap image box, a tip and ckChange, an input row whose etInput keeps at most four characters,
 * and a centred ckPush button. The public fields are left for outside code to fill in text or
 * attach listeners. The only listener set here is the length watcher.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quametra.advertSdk.Util;

public class AdCheckView extends ScrollView {

	private LinearLayout lyMain;
	private RelativeLayout adTopLayout;
	private LinearLayout lyMiddle;
	private LinearLayout lyBottom;
	/**
	 * Placed inside the header rather than in a row. It is right-aligned 56dp from the edge and
	 * 136dp down the 215dp band, so it sits over the lower part of the header image. Its text is
	 * never set here.
	 */
	public TextView ckCount;
	private TextView ckCut;
	/**
	 * Holds the only variable part of the cost line. It is left empty here and drawn at 21dp in
	 * the same accent colour as ckCount and ckChange.
	 */
	public TextView ckNum;
	private TextView ckNuit;

	private LinearLayout lyDesc;

	private LinearLayout lyCheck;
	/**
	 * A fixed 104 by 37dp box over check_map.png. Any text set on it is drawn at 25dp on top of
	 * that image.
	 */
	public TextView ckMap;
	private TextView ckTip;
	public TextView ckChange;

	private LinearLayout lyInput;
	private TextView ckInput;
	public EditText etShow;
	public EditText etInput;
	private LinearLayout lyPush;
	public Button ckPush;

	public AdCheckView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Without fill-viewport, the ScrollView would measure lyMain only as tall as its content.
		// The weighted middle panel could then not stretch, and the footer would stop short of the
		// bottom on tall screens.
		setFillViewport(true);

		lyMain = new LinearLayout(context);
		lyMain.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		lyMain.setOrientation(LinearLayout.VERTICAL);

		ckCount = new TextView(context);
		RelativeLayout.LayoutParams lpCkCount = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpCkCount.topMargin = Util.dip2px(context, 136f);
		lpCkCount.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpCkCount.rightMargin = Util.dip2px(context, 56f);
		ckCount.setTextColor(Color.rgb(255, 69, 25));
		ckCount.setLayoutParams(lpCkCount);
		ckCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);

		adTopLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams lyTop = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 215.0f));
		adTopLayout.setLayoutParams(lyTop);
		adTopLayout.setBackgroundDrawable(ImageLoader
				.fetchDrawable("check_top.png"));

		adTopLayout.addView(ckCount);
		// Index 0 puts the header first. Every later addView on lyMain appends at getChildCount,
		// which gives header, middle, footer in that order.
		lyMain.addView(adTopLayout, 0);

		lyMiddle = new LinearLayout(context);
		// Weight 1 gives the middle panel whatever height the header and footer leave. The 160dp
		// minimum keeps it at least that tall, and past that the ScrollView scrolls instead.
		LinearLayout.LayoutParams lpMiddle = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F);
		lyMiddle.setMinimumHeight(Util.dip2px(context, 160f));
		lyMiddle.setLayoutParams(lpMiddle);
		lyMiddle.setOrientation(LinearLayout.VERTICAL);
		lyMiddle.setBackgroundDrawable(ImageLoader
				.fetchDrawable("check_middle.png"));

		ckCut = new TextView(context);
		LinearLayout.LayoutParams lpCkCut = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpCkCut.leftMargin = Util.dip2px(context, 30f);
		ckCut.setTextColor(Color.rgb(64, 67, 72));
		ckCut.setLayoutParams(lpCkCut);
		ckCut.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		ckCut.setText("此操作需要消耗");

		ckNum = new TextView(context);
		LinearLayout.LayoutParams lpCkNum = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ckNum.setTextColor(Color.rgb(255, 69, 25));
		ckNum.setLayoutParams(lpCkNum);
		ckNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f);

		ckNuit = new TextView(context);
		LinearLayout.LayoutParams lpCkNuit = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ckNuit.setTextColor(Color.rgb(64, 67, 72));
		ckNuit.setLayoutParams(lpCkNuit);
		ckNuit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
		ckNuit.setText("积分");

		lyDesc = new LinearLayout(context);
		LinearLayout.LayoutParams lpDesc = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lyDesc.setLayoutParams(lpDesc);
		// Centred vertically, the three texts of different sizes share one centre
		// line and read as a single sentence: ckCut, ckNum, ckNuit.
		lyDesc.setGravity(Gravity.CENTER_VERTICAL);
		lyDesc.setOrientation(LinearLayout.HORIZONTAL);
		lyDesc.addView(ckCut);
		lyDesc.addView(ckNum);
		lyDesc.addView(ckNuit);
		// Index 0 makes the cost line the top row. The check, input and button rows are appended
		// after it.
		lyMiddle.addView(lyDesc, 0);

		ckMap = new TextView(context);
		LinearLayout.LayoutParams lpCkMap = new LinearLayout.LayoutParams(Util.dip2px(context,
				104f), Util.dip2px(context, 37f));
		lpCkMap.leftMargin = Util.dip2px(context, 30f);
		ckMap.setLayoutParams(lpCkMap);
		ckMap.setBackgroundDrawable(ImageLoader.fetchDrawable("check_map.png"));
		ckMap.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f);

		ckTip = new TextView(context);
		LinearLayout.LayoutParams lpCkTip = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpCkTip.leftMargin = Util.dip2px(context, 5f);
		ckTip.setTextColor(Color.rgb(64, 67, 72));
		ckTip.setLayoutParams(lpCkTip);
		ckTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		ckTip.setText("看不清?");

		ckChange = new TextView(context);
		LinearLayout.LayoutParams lpCkChange = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ckChange.setLayoutParams(lpCkChange);
		ckChange.setTextColor(Color.rgb(255, 69, 25));
		ckChange.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		ckChange.setSingleLine();
		ckChange.setText("换一张");
		// 301 is the only id set in this view, so a listener shared by several views can tell
		// ckChange apart by it.
		ckChange.setId(301);

		lyCheck = new LinearLayout(context);
		LinearLayout.LayoutParams lpCheck = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpCheck.topMargin = Util.dip2px(context, 10f);
		lyCheck.setLayoutParams(lpCheck);
		lyCheck.setGravity(Gravity.CENTER_VERTICAL);
		lyCheck.setOrientation(LinearLayout.HORIZONTAL);
		lyCheck.addView(ckMap);
		lyCheck.addView(ckTip);
		lyCheck.addView(ckChange);
		lyMiddle.addView(lyCheck, lyMiddle.getChildCount());

		ckInput = new TextView(context);
		LinearLayout.LayoutParams lpInputTv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpInputTv.leftMargin = Util.dip2px(context, 30f);
		ckInput.setTextColor(Color.rgb(64, 67, 72));
		ckInput.setLayoutParams(lpInputTv);
		ckInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
		ckInput.setText("验证码：");

		etInput = new EditText(context);
		LinearLayout.LayoutParams lpInput = new LinearLayout.LayoutParams(Util.dip2px(context,
				179f), Util.dip2px(context, 34f));
		lpInput.rightMargin = Util.dip2px(context, 5);
		etInput.setLayoutParams(lpInput);
		etInput.setBackgroundDrawable(ImageLoader.fetchDrawable("check_input.png"));
		// These paddings are raw pixels, not passed through Util.dip2px, so the inset gets smaller
		// relative to the field on denser screens.
		etInput.setPadding(10, 0, 10, 0);
		etInput.setSingleLine();
		etInput.setMaxWidth(160);
		// The keyboard offers a done key rather than moving to another field.
		etInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etInput.setHint("请输入验证码");
		// Limits the code entry to 4 characters. A longer paste is cut back to its first four.
		etInput.addTextChangedListener(new EditTextMaxLengthWatcher(4, etInput));

		lyInput = new LinearLayout(context);
		LinearLayout.LayoutParams lpInputLl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpInputLl.topMargin = Util.dip2px(context, 10f);
		lyInput.setLayoutParams(lpInputLl);
		lyInput.setGravity(Gravity.CENTER_VERTICAL);
		lyInput.setOrientation(LinearLayout.HORIZONTAL);
		lyInput.addView(ckInput);
		lyInput.addView(etInput);
		lyMiddle.addView(lyInput, lyMiddle.getChildCount());

		// The button has no text. Its look comes entirely from check_push.png at 78 by 39dp.
		ckPush = new Button(context);
		LinearLayout.LayoutParams lpCkPush = new LinearLayout.LayoutParams(Util.dip2px(context,
				78f), Util.dip2px(context, 39f));
		ckPush.setLayoutParams(lpCkPush);
		ckPush.setBackgroundDrawable(ImageLoader.fetchDrawable("check_push.png"));

		lyPush = new LinearLayout(context);
		LinearLayout.LayoutParams lpPush = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpPush.topMargin = Util.dip2px(context, 20f);
		lyPush.setLayoutParams(lpPush);
		lyPush.setGravity(Gravity.CENTER);
		lyPush.addView(ckPush);
		lyMiddle.addView(lyPush, lyMiddle.getChildCount());

		lyMain.addView(lyMiddle, lyMain.getChildCount());

		lyBottom = new LinearLayout(context);
		// lyMain is a LinearLayout, so when it adds this view it converts these FrameLayout params
		// into its own. The full width and the 51dp height are kept.
		lyBottom.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(
				context, 51f)));
		lyBottom.setBackgroundDrawable(ImageLoader.fetchDrawable("check_bottom.png"));
		lyMain.addView(lyBottom, lyMain.getChildCount());
		// lyMain becomes the ScrollView's one child, and a ScrollView accepts no second child.
		addView(lyMain);
	}

	// Cuts the text back to maxLen characters, keeping the cursor inside the text.
	public class EditTextMaxLengthWatcher implements TextWatcher
	{
		private EditText editText;
		private int maxLen;

		public EditTextMaxLengthWatcher(int maxLen, EditText editText)
		{
			this.maxLen = maxLen;
			this.editText = editText;
		}

		public void afterTextChanged(Editable s)
		{
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		/**
		 * Reads the whole text from editText rather than from s. When that text is longer than
		 * maxLen, it keeps the first maxLen characters and restores the cursor, clamped to the new
		 * end. The setText call re-enters this method, but the text is then exactly maxLen long,
		 * so the branch is skipped and the recursion ends. Example with maxLen 4: pasting ab at
		 * position 1 of 123 gives 1ab23 with the cursor at 3. This becomes 1ab2 with the cursor
		 * still at 3.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			Editable text = this.editText.getText();
			int length = text.length();
			if (length > this.maxLen)
			{
				// Saved before setText, because setText replaces the Editable and its selection
				// with it.
				int selectionEnd = Selection.getSelectionEnd(text);
				String truncated = text.toString().substring(0, this.maxLen);
				this.editText.setText(truncated);
				Editable newText = this.editText.getText();
				int newLength = newText.length();
				// A cursor that was inside the cut-off tail moves to the new end. For example,
				// 12345 with the cursor at 5 becomes 1234 with the cursor at 4.
				if (selectionEnd > newLength)
				{
					Selection.setSelection(newText, newLength);
					return;
				}
				Selection.setSelection(newText, selectionEnd);
			}
		}
	}
}
