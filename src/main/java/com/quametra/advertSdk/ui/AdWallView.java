/*
 * Builds a full-screen page as a vertical stack of three parts. At the top is a 50dp image header
 * with adCount pinned to its bottom-right corner. In the middle, a grey area holds the adList
 * ListView and takes all remaining height. At the bottom is a 51dp image footer with the adGuide
 * button at its left. The public fields are left for outside code to fill.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quametra.advertSdk.Util;

public class AdWallView extends LinearLayout
    implements View.OnClickListener
{
  public TextView adCount;
  public Button adGuide;
  public ListView adList;
  private FrameLayout adListLayout;
  private RelativeLayout adBottomLayout;
  private RelativeLayout adTopLayout;

  public AdWallView(Context context)
  {
    super(context);
    init(context);
  }

  private void init(Context context)
  {
    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    setOrientation(LinearLayout.VERTICAL);
    this.adCount = new TextView(context);
    RelativeLayout.LayoutParams countParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Pins the count to the bottom-right of the 50dp header, inset 14dp from the right and 2dp
    // from the bottom.
    countParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    countParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    countParams.rightMargin = Util.dip2px(context, 14.0F);
    countParams.bottomMargin = Util.dip2px(context, 2.0F);
    this.adCount.setTextColor(Color.rgb(251, 121, 1));
    this.adCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
    this.adCount.setLayoutParams(countParams);
    this.adCount.setId(32);
    this.adTopLayout = new RelativeLayout(context);
    LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 50.0F));
    this.adTopLayout.setLayoutParams(topParams);
    this.adTopLayout.setBackgroundDrawable(ImageLoader.fetchDrawable("ad_top.png"));
    this.adTopLayout.addView(this.adCount);
    // Index 0 places the header first. The list area and the footer are then appended at
    // getChildCount, in that order.
    addView(this.adTopLayout, 0);
    this.adList = new ListView(context);
    // Uses FrameLayout params because adList's parent is adListLayout, a FrameLayout.
    this.adList.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.adList.setFocusable(true);
    // A zero cache colour hint is transparent. While scrolling, the list then does not paint a
    // solid colour over the grey 233,233,233 background behind it.
    this.adList.setCacheColorHint(0);
    this.adListLayout = new FrameLayout(context);
    // With height MATCH_PARENT and weight 1, LinearLayout gives this area the parent height minus
    // the two bands. A 600dp page leaves 600 - 50 - 51 = 499dp for the list.
    LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F);
    this.adListLayout.setLayoutParams(listParams);
    this.adListLayout.setBackgroundColor(Color.rgb(233, 233, 233));
    this.adListLayout.addView(this.adList);
    addView(this.adListLayout, getChildCount());
    this.adGuide = new Button(context);
    RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(Util.dip2px(context, 65.0F), Util.dip2px(context, 36.0F));
    guideParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // Centres the button vertically in the 51dp footer, 5dp from the left edge. The 36dp button
    // leaves 7.5dp above and below.
    guideParams.addRule(RelativeLayout.CENTER_VERTICAL);
    guideParams.leftMargin = Util.dip2px(context, 5.0F);
    this.adGuide.setLayoutParams(guideParams);
    this.adGuide.setBackgroundDrawable(ImageLoader.fetchDrawable("btn_user_guide.png"));
    this.adBottomLayout = new RelativeLayout(context);
    LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 51.0F));
    this.adBottomLayout.setLayoutParams(bottomParams);
    this.adBottomLayout.setBackgroundDrawable(ImageLoader.fetchDrawable("ad_bottom.png"));
    this.adBottomLayout.addView(this.adGuide);
    addView(this.adBottomLayout, getChildCount());
  }

  public void onClick(View view)
  {
  }
}
