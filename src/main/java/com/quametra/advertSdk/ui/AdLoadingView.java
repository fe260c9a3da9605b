/*
 * Builds a 78dp list row that shows a loading text followed by a spinner, centred together on the
 * list-row background image.
 */
package com.quametra.advertSdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quametra.advertSdk.Util;

public class AdLoadingView extends FrameLayout
{
  private LinearLayout lyLoading;
  private ProgressBar loadingBar;
  private TextView loadingTip;

  public AdLoadingView(Context context)
  {
    super(context);
    init(context);
  }

  private void init(Context context)
  {
    // Uses the params type a ListView gives its children, so this view can be placed in a list as
    // it is.
    setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 78.0F)));
    setBackgroundDrawable(ImageLoader.fetchDrawable("app_list_bg.png"));
    this.lyLoading = new LinearLayout(context);
    FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    this.lyLoading.setLayoutParams(loadingParams);
    // Centre gravity keeps the text and the spinner together in the middle of the row.
    this.lyLoading.setGravity(Gravity.CENTER);
    this.lyLoading.setOrientation(LinearLayout.HORIZONTAL);
    this.loadingTip = new TextView(context);
    LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    this.loadingTip.setLayoutParams(tipParams);
    this.loadingTip.setSingleLine();
    this.loadingTip.setTextColor(Color.rgb(59, 62, 71));
    this.loadingTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    this.loadingTip.setText("加载中...");
    this.loadingTip.setId(11);
    this.lyLoading.addView(this.loadingTip);
    this.loadingBar = new ProgressBar(context);
    LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // Puts a 15dp gap between the text and the spinner.
    barParams.leftMargin = Util.dip2px(context, 15.0F);
    this.loadingBar.setLayoutParams(barParams);
    this.loadingTip.setId(12);
    this.lyLoading.addView(this.loadingBar);
    addView(this.lyLoading, 0);
  }
}
