/*
 * Keeps the content view's height in step with the visible window area. Each global layout
 * measures the visible frame. When that frame changed since the last pass, the content is shrunk
 * to the visible height or restored to the full root height.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏 (透明状态栏) 的页面里 adjustResize 不起作用, 软键盘会盖住输入框:
 * 布局变化时把内容视图的高度调成可见区域的高度。
 */
public class AndroidBug5497Workaround {
    /**
     * The first child of android.R.id.content. Its layout params are changed in place, so it must
     * sit in a FrameLayout.
     */
    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    /**
     * Does nothing when there is no content child yet, so it must be called after setContentView.
     */
    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildAt(0) != null) {
            // The instance is kept alive only through the layout listener it registers, so no
            // reference needs to be stored.
            new AndroidBug5497Workaround(content.getChildAt(0));
        }
    }

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always sets the height.
        // Passes where nothing changed skip requestLayout, which keeps the listener from
        // triggering itself in a loop.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height is treated as a keyboard. With a 2000 px
            // root, a visible height of 1200 gives a difference of 800, which is above 500, so the
            // height becomes 1200. A visible height of 1900 gives 100, so the height goes back to
            // 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 软键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            // The new height only takes effect after a layout pass.
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame excludes the area the keyboard covers.
        return r.bottom - r.top;
    }
}
