package app.ui;

import android.content.ContextWrapper;

/**
 * Reads the activity's wrapper when it runs, not when it is posted.
 */
final class ConfigCheckRunnable implements Runnable {
    private GuideActivity2 activity;

    ConfigCheckRunnable(GuideActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ContextWrapper wrapper = GuideActivity2.getWrapper(this.activity);
        try {
            // the check runs, but its outcome is not acted upon
            boolean succeeded = (Boolean) ClassLoaderUtil.loadClass("o.cM").getMethod("for_").invoke(wrapper);
        } catch (Throwable e) {
            // Runs on a handler, so a rethrown cause here reaches no caller that catches it.
            throw sneakyThrow(e.getCause());
        }
    }

    // Rethrows the cause of a failed reflective call without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
