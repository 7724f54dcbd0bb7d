/*
 * Runs a bootstrap step when the application process starts. It loads the class named "o.ep"
 * through ClassLoaderUtil, constructs it with this application as its Context, and then calls that
 * instance's no-argument method do_. A failure in either step is unwrapped and rethrown unchecked,
 * so it stops application startup.
 */
package cn.vallelia.taskmaster;

import android.app.Application;
import android.content.Context;

import app.ui.ClassLoaderUtil;

public class TaskmasterApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // the bootstrap is a hidden class; its entry method do_ is reached by reflection
        try {
            Object bootstrap;
            try {
                bootstrap = ClassLoaderUtil.loadClass("o.ep").getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Throwable e) {
                // Reflection wraps a constructor's own exception in InvocationTargetException, and
                // getCause passes on the original. A failure with no cause, such as
                // ClassNotFoundException, gives null, and throwing null raises a
                // NullPointerException instead.
                throw e.getCause();
            }
            try {
                ClassLoaderUtil.loadClass("o.ep").getMethod("do_", (Class[]) null).invoke(bootstrap, (Object[]) null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
