/*
 * Finds the nearest ancestor of a ViewPager whose CoordinatorLayout params carry a
 * BottomSheetBehavior, then makes that behavior's invalidateScrollingChild run after each page
 * selection. If no such ancestor is found, setupViewPager attaches nothing and the pager is left
 * as it was.
 */
package com.quaranor.zhaocaimao.ui.publish.behavior;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

public final class BottomSheetUtils {
  public static void setupViewPager(final ViewPager loadingMorePhotoViewPager) {
    View bottomSheet = findBottomSheetParent(loadingMorePhotoViewPager);
    if (bottomSheet != null) {
      loadingMorePhotoViewPager.addOnPageChangeListener(new BottomSheetViewPagerListener(loadingMorePhotoViewPager, bottomSheet));
    }
  }

  /**
   * Starts with the view itself, so the pager can itself be the sheet, then climbs parents; the
   * walk ends at the first parent that is not a View and returns null.
   */
  private static View findBottomSheetParent(View view) {
    View current = view;
    while (current != null) {
      ViewGroup.LayoutParams params = current.getLayoutParams();
      if (params instanceof CoordinatorLayout.LayoutParams
          && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof BottomSheetBehavior) {
        return current;
      }
      ViewParent viewParent = current.getParent();
      current = (viewParent != null && viewParent instanceof View) ? (View) viewParent : null;
    }
    return null;
  }

  private static class BottomSheetViewPagerListener extends  ViewPager.SimpleOnPageChangeListener {
    private final ViewPager viewPager;
    private final BottomSheetBehavior<View> behavior;

    private BottomSheetViewPagerListener(ViewPager viewPager, View bottomSheet) {
      this.viewPager = viewPager;
      // The behavior is looked up once here, so the listener keeps using this one for all later
      // page changes.
      this.behavior = BottomSheetBehavior.from(bottomSheet);
    }

    @Override
    public void onPageSelected(int position) {
      // Posting defers the call to the pager's message queue, so it runs after this selection
      // callback has returned.
      viewPager.post(new Runnable() {
        @Override
        public void run() {
          behavior.invalidateScrollingChild();
        }
      });
    }
  }
}
