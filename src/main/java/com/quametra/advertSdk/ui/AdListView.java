/*
 * Builds one list row: an 80dp horizontal strip with a 60dp icon column, a weighted middle column
 * and a 60dp right column. The middle column is a RelativeLayout. Its name, description and
 * three-part count line are chained through the ids 1001 to 1005, and a 2dp divider runs down its
 * right edge. The right column stacks adSize over the adFree button. The strip's background is a
 * StateListDrawable built by SelectorItem from two images, so the row changes image when pressed
 * or selected. The public fields are left for outside code to fill each row's texts and icon.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.advertSdk.Util;
import java.util.ArrayList;
import java.util.List;

public class AdListView extends LinearLayout
{
  public TextView adCount;
  public TextView adCountShow;
  public TextView adCountUint;
  public TextView adDesc;
  public Button adFree;
  public ImageView adIcon;
  private Button adLine;
  private RelativeLayout adListMiddle;
  public TextView adName;
  public LinearLayout adList;
  public TextView adSize;
  private LinearLayout adListLeft;
  private LinearLayout adListRight;

  public AdListView(Context context)
  {
    super(context);
    init(context);
  }

  private void init(Context context)
  {
    // adList is the visible row. AdListView itself only wraps it as its single child.
    this.adList = new LinearLayout(context);
    // The row is 80dp tall.
    this.adList.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 80.0F)));
    this.adList.setOrientation(LinearLayout.HORIZONTAL);
    // The SelectorItem is never added to any layout; only its setbg method is used.
    SelectorItem item = new SelectorItem(context);
    // setbg reads index 0 as the normal image and index 1 as the pressed or selected image. This
    // order matters, and the list needs at least two entries.
    ArrayList list = new ArrayList();
    list.add(0, ImageLoader.fetchDrawable("app_list_bg.png"));
    list.add(1, ImageLoader.fetchDrawable("app_list_activate.png"));
    StateListDrawable background = item.setbg(list);
    this.adList.setBackgroundDrawable(background);
    this.adIcon = new ImageView(context);
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(Util.dip2px(context, 50.0F), Util.dip2px(context, 50.0F));
    this.adIcon.setLayoutParams(iconParams);
    this.adIcon.setImageBitmap(ImageLoader.fetchImage("icon_default.png"));
    this.adListLeft = new LinearLayout(context);
    // A 60dp column that centres the 50dp icon leaves 5dp on each side.
    LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(Util.dip2px(context, 60.0F), LayoutParams.MATCH_PARENT);
    this.adListLeft.setLayoutParams(leftParams);
    this.adListLeft.setGravity(Gravity.CENTER);
    this.adListLeft.addView(this.adIcon);
    this.adList.addView(this.adListLeft, 0);
    this.adName = new TextView(context);
    // The name has a fixed 200dp width and a single line, so a longer name is clipped at that
    // width.
    RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(Util.dip2px(context, 200.0F), LayoutParams.WRAP_CONTENT);
    // The BELOW and RIGHT_OF rules below refer to ids 1001 to 1006, so those ids must stay
    // distinct within adListMiddle.
    nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    nameParams.topMargin = Util.dip2px(context, 7.0F);
    this.adName.setLayoutParams(nameParams);
    this.adName.setTextColor(Color.rgb(59, 62, 71));
    this.adName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
    this.adName.setSingleLine();
    this.adName.setId(1001);
    this.adDesc = new TextView(context);
    RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // A raw 2 pixels, unlike the dip2px margins on the lines below it.
    descParams.topMargin = 2;
    descParams.addRule(RelativeLayout.BELOW, 1001);
    this.adDesc.setLayoutParams(descParams);
    this.adDesc.setTextColor(Color.rgb(89, 90, 94));
    this.adDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    this.adDesc.setSingleLine();
    // Android only runs a marquee while the view is selected or focused. Until then the
    // overflowing text is not scrolled. Once it runs, it repeats 5 times.
    this.adDesc.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    this.adDesc.setMarqueeRepeatLimit(5);
    this.adDesc.setId(1002);
    this.adCountShow = new TextView(context);
    RelativeLayout.LayoutParams countShowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    countShowParams.topMargin = Util.dip2px(context, 2.0F);
    // adCountShow, adCount and adCountUint form one line, left to right,
    // under the description.
    countShowParams.addRule(RelativeLayout.BELOW, 1002);
    countShowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    this.adCountShow.setLayoutParams(countShowParams);
    this.adCountShow.setTextColor(Color.rgb(255, 50, 5));
    this.adCountShow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    this.adCountShow.setSingleLine();
    this.adCountShow.setId(1003);
    this.adCount = new TextView(context);
    RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    countParams.addRule(RelativeLayout.RIGHT_OF, 1003);
    countParams.topMargin = Util.dip2px(context, 2.0F);
    countParams.addRule(RelativeLayout.BELOW, 1002);
    this.adCount.setLayoutParams(countParams);
    this.adCount.setTextColor(Color.rgb(20, 135, 202));
    this.adCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    this.adCount.setSingleLine();
    this.adCount.setId(1004);
    this.adCountUint = new TextView(context);
    RelativeLayout.LayoutParams countUnitParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    countUnitParams.topMargin = Util.dip2px(context, 2.0F);
    countUnitParams.addRule(RelativeLayout.BELOW, 1002);
    countUnitParams.addRule(RelativeLayout.RIGHT_OF, 1004);
    this.adCountUint.setLayoutParams(countUnitParams);
    this.adCountUint.setTextColor(Color.rgb(255, 50, 5));
    this.adCountUint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
    this.adCountUint.setSingleLine();
    this.adCountUint.setId(1005);
    this.adLine = new Button(context);
    // A Button with a solid background serves as the 2dp divider. It spans the column height minus
    // 5dp at each end.
    RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(Util.dip2px(context, 2.0F), LayoutParams.MATCH_PARENT);
    lineParams.topMargin = Util.dip2px(context, 5.0F);
    lineParams.bottomMargin = Util.dip2px(context, 5.0F);
    // This places a 2dp coloured divider along the middle column's
    // right edge, inset 5dp at top and bottom.
    lineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    this.adLine.setLayoutParams(lineParams);
    this.adLine.setBackgroundColor(Color.rgb(59, 171, 241));
    this.adLine.setId(1006);
    this.adListMiddle = new RelativeLayout(context);
    // Weight 1 gives the middle column all width left after the two 60dp side columns. A 360dp row
    // leaves it 240dp, which is also the room the 200dp name and its neighbours have.
    LinearLayout.LayoutParams middleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F);
    this.adListMiddle.setLayoutParams(middleParams);
    this.adListMiddle.addView(this.adName);
    this.adListMiddle.addView(this.adDesc);
    this.adListMiddle.addView(this.adCountShow);
    this.adListMiddle.addView(this.adCount);
    this.adListMiddle.addView(this.adCountUint);
    this.adListMiddle.addView(this.adLine);
    this.adList.addView(this.adListMiddle, this.adList.getChildCount());
    this.adSize = new TextView(context);
    LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.adSize.setTextColor(Color.rgb(59, 62, 71));
    this.adSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
    this.adSize.setLayoutParams(sizeParams);
    this.adFree = new Button(context);
    // adListRight is a LinearLayout, so it converts these RelativeLayout params into its own on
    // addView. The 36dp size and the 5dp top margin are kept.
    RelativeLayout.LayoutParams freeParams = new RelativeLayout.LayoutParams(Util.dip2px(context, 36.0F), Util.dip2px(context, 36.0F));
    freeParams.topMargin = Util.dip2px(context, 5.0F);
    this.adFree.setLayoutParams(freeParams);
    this.adFree.setBackgroundDrawable(ImageLoader.fetchDrawable("btn_free_download.png"));
    this.adListRight = new LinearLayout(context);
    this.adListRight.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(Util.dip2px(context, 60.0F), LayoutParams.MATCH_PARENT);
    this.adListRight.setLayoutParams(rightParams);
    // Centre gravity puts adSize and the 36dp button together in the middle of the column's
    // height.
    this.adListRight.setGravity(Gravity.CENTER);
    this.adListRight.addView(this.adSize);
    this.adListRight.addView(this.adFree);
    this.adList.addView(this.adListRight, this.adList.getChildCount());
    addView(this.adList);
  }

  /**
   * Being a View subclass lets setbg use View's protected state-set constants directly.
   */
  class SelectorItem extends View
  {
    public SelectorItem(Context context)
    {
      super(context);
    }

    // Builds a background that shows the second drawable when pressed or selected, the first otherwise.
    public StateListDrawable setbg(List drawables)
    {
      StateListDrawable stateListDrawable = new StateListDrawable();
      // The casts are unchecked. An entry that is not a Drawable fails here with
      // ClassCastException.
      Drawable normalDrawable = (Drawable)drawables.get(0);
      Drawable activeDrawable = (Drawable)drawables.get(1);
      // StateListDrawable uses the first entry whose states all match, so the pressed and selected
      // entries must come before ENABLED. An enabled, pressed row matches the first entry. An
      // enabled row with no other state falls through to the third. EMPTY catches a disabled row.
      stateListDrawable.addState(PRESSED_ENABLED_STATE_SET, activeDrawable);
      stateListDrawable.addState(SELECTED_STATE_SET, activeDrawable);
      stateListDrawable.addState(ENABLED_STATE_SET, normalDrawable);
      stateListDrawable.addState(EMPTY_STATE_SET, normalDrawable);
      return stateListDrawable;
    }
  }
}
