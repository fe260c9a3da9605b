/*
 * Serves a fixed list of ready-made page Views to a ViewPager, adding a page to the container when
 * it is instantiated and removing it when it is destroyed. The page View itself is returned as the
 * key object, so isViewFromObject compares by identity.
 */
package com.velvivia.showimage.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter
{
  private List pages;

  public ImagePagerAdapter(List pages)
  {
    this.pages = pages;
  }

  @Override
  public final int getCount()
  {
    return pages.size();
  }

  @Override
  public final Object instantiateItem(View container, int position)
  {
    View page = (View) pages.get(position);
    // A View that still has a parent cannot be added to another, so the page is first detached
    // from wherever it was left.
    ViewParent parent = ((View) this.pages.get(position)).getParent();
    if (parent != null)
      ((ViewGroup) parent).removeView(page);
    ((ViewPager) container).addView((View) this.pages.get(position), 0);
    return this.pages.get(position);
  }

  @Override
  public final boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }

  // 移除销毁的页面
  @Override
  public final void destroyItem(View container, int position, Object object)
  {
    ((ViewPager) container).removeView((View) this.pages.get(position));
  }
}
