/*
 * A pager whose swiping can be switched off. While scrollLocked is true, which is the default, it
 * neither handles nor intercepts touches. Otherwise it defers to the parent pager.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁用左右滑动的ViewPager
 */
@SuppressLint("ClickableViewAccessibility")
public class ScrollLockView extends GuideViewPager {
    // 滑动锁默认为启用状态
    private boolean scrollLocked = true;

    public ScrollLockView(Context context) {
        super(context);
    }

    public ScrollLockView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    /**
     * 设置滑动锁，锁定时不处理也不拦截触摸事件
     *
     * @param scrollLocked 是否禁用滑动
     */
    public void setScroll(boolean scrollLocked) {
        // Passing true disables swiping. The change applies from the next touch event.
        this.scrollLocked = scrollLocked;
    }

    //锁定时不处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollLocked ? false : super.onTouchEvent(ev);
    }

    //锁定时不拦截触摸事件，事件交给子视图
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollLocked ? false : super.onInterceptTouchEvent(ev);
    }
}
