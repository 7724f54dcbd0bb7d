/*
 * Runs a fixed order of reflective calls on o.cP, passing wrapper and key as arguments. Each call
 * catches any Throwable and throws its cause. For an exception raised inside the invoked method
 * (InvocationTargetException), that method's own exception therefore propagates. Only failures in
 * the key-dependent steps are logged; the rest leave run unchanged.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;

// Calls the routines of o.cP through reflection and reports failures as an "error_dump" event.
final class Code implements Runnable {
    private ContextWrapper wrapper;
    private String key;

    public Code(ContextWrapper wrapper, String key) {
        this.wrapper = wrapper;
        this.key = key;
    }

    @Override
    public final void run() {
        try {
            try {
                ClassLoaderUtil.loadClass("o.cP").getDeclaredMethod("for_", null).invoke(null, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // With no key, only the first and last calls run.
            if (key != null) {
                try {
                    boolean handled;
                    try {
                        // do_(String) is tried first, and only a false result leads to the setup
                        // and retry below.
                        handled = (Boolean) ClassLoaderUtil.loadClass("o.cP").getMethod("do_", String.class).invoke(null, key);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (!handled) {
                        try {
                            ClassLoaderUtil.loadClass("o.cP").getMethod("for_", null).invoke(null, null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        boolean ready;
                        try {
                            // This overload is looked up by the parameter type o.cP and gets
                            // wrapper as its argument. Its result decides whether the retry runs.
                            ready = (Boolean) ClassLoaderUtil.loadClass("o.cP").getDeclaredMethod("do_", ClassLoaderUtil.loadClass("o.cP")).invoke(null, wrapper);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        if (ready) {
                            // The retry's Boolean result is unboxed and discarded.
                            try {
                                ((Boolean) ClassLoaderUtil.loadClass("o.cP").getMethod("do_", String.class).invoke(null, key)).booleanValue();
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                    }
                } catch (Exception exception) {
                    // Only the message is recorded, under the key "sysapi", and it may be null.
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("sysapi", exception.getMessage());
                    Context context;
                    try {
                        // The Context for the event comes from the if_ call with wrapper. A
                        // failure here leaves run through the outer handler.
                        context = (Context) ClassLoaderUtil.loadClass("o.cP").getDeclaredMethod("if_", ClassLoaderUtil.loadClass("o.cP")).invoke(null, wrapper);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    UmengAnalytics.logEventWithParams(context, "error_dump", hashMap);
                }
            }
            try {
                // This last call runs whether or not key was set or a key step failed with an
                // Exception. wrapper is passed as the receiver.
                ClassLoaderUtil.loadClass("o.cP").getMethod("do_", null).invoke(wrapper, null);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable undeclared) {
            // Any failure outside the logging path leaves run as the original throwable, not
            // wrapped.
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast never fails at runtime and the throwable escapes as itself. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
