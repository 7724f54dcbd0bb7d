/*
 * Runnable that works through reflection on o.bP. It calls if_, calls for_ when if_ returns true,
 * and then passes the stored context to new_. Exceptions thrown inside the invoked methods are
 * unwrapped from the reflection wrapper and rethrown unchecked from run.
 */
package app.ui;

import android.content.ContextWrapper;

final class BootstrapTask implements Runnable {
    private ContextWrapper appContext;

    private BootstrapTask(ContextWrapper app) {
        this.appContext = app;
    }

    /**
     * The byte argument is ignored. It only gives this public constructor a signature distinct
     * from the private one it delegates to.
     */
    public BootstrapTask(ContextWrapper app, byte unused) {
        this(app);
    }

    @Override
    public final void run() {
        try {
            boolean isRegistered;
            try {
                isRegistered = (Boolean) ClassLoaderUtil.loadClass("o.bP").getDeclaredMethod("if_").invoke(null);
            } catch (Throwable e) {
                // Method.invoke wraps whatever the target throws in an InvocationTargetException;
                // getCause recovers the original throwable.
                throw e.getCause();
            }
            if (isRegistered) {
                try {
                    ClassLoaderUtil.loadClass("o.bP").getDeclaredMethod("for_").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            try {
                ClassLoaderUtil.loadClass("o.bP").getDeclaredMethod("new_", ClassLoaderUtil.loadClass("o.bP"))
                        .invoke(null, this.appContext);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, and the cast is erased, so checked
        // throwables pass through unchanged. The RuntimeException return type lets callers write
        // throw rethrow(x) so the compiler treats the branch as ending.
        throw (T) thrown;
    }
}
