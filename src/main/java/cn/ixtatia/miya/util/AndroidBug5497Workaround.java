/*
 * Keeps an activity's content view sized to the visible window area, so that an on-screen keyboard
 * shrinks the layout. The private constructor registers a global-layout listener on the first
 * child of android.R.id.content. That listener keeps the helper alive, which is why assistActivity
 * stores no reference. On each layout pass the visible height plus a toolbar padding dimension is
 * compared with the last value seen. When it differs, the child's layout height is set and a new
 * layout is requested.
 */
package cn.ixtatia.miya.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import cn.ixtatia.miya.R;

/**
 * 调用 AndroidBug5497Workaround.assistActivity(this);
 * 在 Activity 中的onCreate()方法中加入该语句即可解决问题
 */
public class AndroidBug5497Workaround
{

 // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
 public static void assistActivity(Activity activity)
 {
  new AndroidBug5497Workaround(activity);
 }

 private View contentView;
  private FrameLayout.LayoutParams contentLayoutParams;
 /**
  * Starts at 0, so the first layout pass always applies a height.
  */
 private int usableHeightPrevious;

 private AndroidBug5497Workaround(Activity activity) {
  FrameLayout content = activity.findViewById(android.R.id.content);
  // The content view must already be set; otherwise there is no child here to listen on.
  contentView = content.getChildAt(0);
  contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
   @Override
   public void onGlobalLayout() {
    possiblyResizeChildOfContent();
   }
  });
  contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
 }

 private void possiblyResizeChildOfContent()
 {
  int usableHeightNow = computeUsableHeight();
  // Skipping unchanged heights also stops the requestLayout below from setting heights again on
  // every pass it triggers.
  if( usableHeightNow != usableHeightPrevious )
  {
   int usableHeightSansKeyboard = contentView.getRootView().getHeight();
   int heightDifference = usableHeightSansKeyboard - usableHeightNow;
   // Example: a root height of 2000 px with 1200 usable gives a difference of 800, which exceeds
   // 500, so the height becomes 1200. With 1900 usable the difference of 100 is below 500, so the
   // full 2000 is used.
   if( heightDifference > (usableHeightSansKeyboard/4) )
   {
    // keyboard probably just became visible
    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
   }
   else
   {
    // keyboard probably just became hidden
    contentLayoutParams.height = usableHeightSansKeyboard;
   }
   contentView.requestLayout();
   usableHeightPrevious = usableHeightNow;
  }
 }

 private int computeUsableHeight()
 {
  Rect visibleFrame = new Rect();
  contentView.getWindowVisibleDisplayFrame(visibleFrame);
  // The toolbar_height_padding dimension is added to the visible frame's height.
  return (visibleFrame.bottom - visibleFrame.top)
    + contentView.getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height_padding);
 }

}
