package app.ui;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Wraps a Scroller or an OverScroller, chosen by the platform version.
 */
public class ScrollerCompat {

    /**
     * Holds either a Scroller or an OverScroller, and only impl knows which. All access must go
     * through impl.
     */
    Object delegate;
    ScrollerCompatImpl impl;

    public static ScrollerCompat create(Context c, Interpolator i) {
        return new ScrollerCompat(c, i);
    }

    ScrollerCompat(Context context, Interpolator interpolator) {
        this(Build.VERSION.SDK_INT, context, interpolator);
    }

    /**
     * API 9 and above get an OverScroller (the Ics type shares the Honeycomb path). Anything older
     * gets a plain Scroller.
     */
    private ScrollerCompat(int version, Context context, Interpolator interpolator) {
        if (version >= 14) {
            this.impl = new ScrollerCompatIcs();
        } else if (version >= 9) {
            this.impl = new ScrollerCompatHoneycomb();
        } else {
            this.impl = new ScrollerCompatBase();
        }
        // impl and delegate are set together and never reassigned, so every impl call receives the
        // type that same impl created.
        this.delegate = this.impl.createScroller(context, interpolator);
    }

    public boolean isFinished2() {
        return this.impl.isFinished3(this.delegate);
    }

    public int getCurrX2() {
        return this.impl.getCurrX3(this.delegate);
    }

    public int getCurrY2() {
        return this.impl.getCurrY3(this.delegate);
    }

    public int getFinalX2() {
        return this.impl.getFinalX3(this.delegate);
    }

    public int getFinalY2() {
        return this.impl.getFinalY3(this.delegate);
    }

    /**
     * Returns true while the animation is still running. Call it on each frame before reading the
     * current position.
     */
    public boolean computeScrollOffset2() {
        return this.impl.computeScrollOffset3(this.delegate);
    }

    /**
     * dx and dy are offsets, not end positions. For example, startScroll2(0, 0, 100, 0, 250) ends
     * at x=100 after 250 ms.
     */
    public void startScroll2(int startX, int startY, int dx, int dy, int duration) {
        this.impl.startScroll3(this.delegate, startX, startY, dx, dy, duration);
    }

    public void abortAnimation2() {
        this.impl.abortAnimation3(this.delegate);
    }

    /**
     * A null interpolator selects the platform default constructor instead of passing null on.
     */
    static class ScrollerCompatBase implements ScrollerCompatImpl {
        ScrollerCompatBase() {
        }

        @Override
        public Object createScroller(Context context, Interpolator interpolator) {
            return interpolator != null ? new Scroller(context, interpolator) : new Scroller(context);
        }

        @Override
        public boolean isFinished3(Object scroller) {
            return ((Scroller) scroller).isFinished();
        }

        @Override
        public int getCurrX3(Object scroller) {
            return ((Scroller) scroller).getCurrX();
        }

        @Override
        public int getCurrY3(Object scroller) {
            return ((Scroller) scroller).getCurrY();
        }

        @Override
        public boolean computeScrollOffset3(Object scroller) {
            return ((Scroller) scroller).computeScrollOffset();
        }

        @Override
        public void startScroll3(Object scroller, int startX, int startY, int dx, int dy, int duration) {
            ((Scroller) scroller).startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void abortAnimation3(Object scroller) {
            ((Scroller) scroller).abortAnimation();
        }

        @Override
        public int getFinalX3(Object scroller) {
            return ((Scroller) scroller).getFinalX();
        }

        @Override
        public int getFinalY3(Object scroller) {
            return ((Scroller) scroller).getFinalY();
        }
    }

    interface ScrollerCompatImpl {
        Object createScroller(Context context, Interpolator interpolator);

        boolean isFinished3(Object scroller);

        int getCurrX3(Object scroller);

        int getCurrY3(Object scroller);

        boolean computeScrollOffset3(Object scroller);

        void startScroll3(Object scroller, int startX, int startY, int dx, int dy, int duration);

        void abortAnimation3(Object scroller);

        int getFinalX3(Object scroller);

        int getFinalY3(Object scroller);
    }

    static class ScrollerCompatHoneycomb implements ScrollerCompatImpl {
        ScrollerCompatHoneycomb() {
        }

        @Override
        public Object createScroller(Context context, Interpolator interpolator) {
            return OverScrollerDelegate.createOverScroller(context, interpolator);
        }

        @Override
        public boolean isFinished3(Object scroller) {
            return OverScrollerDelegate.isFinished4(scroller);
        }

        @Override
        public int getCurrX3(Object scroller) {
            return OverScrollerDelegate.getCurrX4(scroller);
        }

        @Override
        public int getCurrY3(Object scroller) {
            return OverScrollerDelegate.getCurrY4(scroller);
        }

        @Override
        public boolean computeScrollOffset3(Object scroller) {
            return OverScrollerDelegate.computeScrollOffset4(scroller);
        }

        @Override
        public void startScroll3(Object scroller, int startX, int startY, int dx, int dy, int duration) {
            OverScrollerDelegate.startScroll4(scroller, startX, startY, dx, dy, duration);
        }

        @Override
        public void abortAnimation3(Object scroller) {
            OverScrollerDelegate.abortAnimation4(scroller);
        }

        @Override
        public int getFinalX3(Object scroller) {
            return OverScrollerDelegate.getFinalX4(scroller);
        }

        @Override
        public int getFinalY3(Object scroller) {
            return OverScrollerDelegate.getFinalY4(scroller);
        }
    }

    /**
     * Adds nothing over the Honeycomb path. It only marks version 14 and above.
     */
    static class ScrollerCompatIcs extends ScrollerCompatHoneycomb {
        ScrollerCompatIcs() {
        }
    }
}
