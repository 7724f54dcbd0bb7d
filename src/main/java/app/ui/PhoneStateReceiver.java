/*
 * Sends phone, screen, home-key and app-defined broadcasts to reflective calls on o.bP and o.es. A
 * ringing call and a home-key press share one chain: the if_ check with its for_ call, then try_
 * with the stored context, then o.es new_ with the object try_ returns, then do_ with a label
 * ("call" or "click-home"). Screen-off, user-present and three cn.vallelia.taskmaster actions pass
 * their own action string to do_. The three failure actions call new_ with the stored context
 * instead. Other actions, other call states and other dialog-close reasons are ignored.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.telephony.TelephonyManager;

final class PhoneStateReceiver extends BroadcastReceiver {
    private ContextWrapper appContext;

    private PhoneStateReceiver(ContextWrapper app) {
        super();
        this.appContext = app;
    }

    public PhoneStateReceiver(ContextWrapper app, byte unused) {
        this(app);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            intent.getAction();
            Object serviceContext;
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                // Call state 1 is TelephonyManager.CALL_STATE_RINGING. Idle and off-hook states do
                // nothing.
                if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == 1) {
                    boolean state;
                    try {
                        state = (Boolean) ClassLoaderUtil.loadClass("o.bP").getMethod("if_").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (state) {
                        try {
                            ClassLoaderUtil.loadClass("o.bP").getMethod("for_").invoke(null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }

                    try {
                        serviceContext = ClassLoaderUtil.loadClass("o.bP")
                                .getDeclaredMethod("try_", ClassLoaderUtil.loadClass("o.bP")).invoke(null, this.appContext);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        // The object from try_ is passed to a method that takes a Context, so it
                        // must be one.
                        ClassLoaderUtil.loadClass("o.es").getMethod("new_", Context.class).invoke(null, serviceContext);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    try {
                        // invoke receives appContext as its target object, which Method.invoke
                        // ignores when do_ is static.
                        ClassLoaderUtil.loadClass("o.bP").getMethod("do_", String.class).invoke(this.appContext, "call");
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }
            } else {
                // These five actions differ only in the string passed to do_, which is the action
                // itself.
                if (intent.getAction().equals("cn.vallelia.taskmaster.force_exit")
                    || intent.getAction().equals("cn.vallelia.taskmaster.as_recv_nodata")
                    || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                    || intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                    || intent.getAction().equals("cn.vallelia.taskmaster.stop-auto-force-stop")){
                    boolean state;
                    try {
                        state = (Boolean) ClassLoaderUtil.loadClass("o.bP").getMethod("if_").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (state) {
                        try {
                            ClassLoaderUtil.loadClass("o.bP").getMethod("for_").invoke(null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }

                    String action = intent.getAction();
                    try {
                        ClassLoaderUtil.loadClass("o.bP").getMethod("do_", String.class).invoke(this.appContext, action);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                }else if (intent.getAction().equals("cn.vallelia.taskmaster.failed-stop")
                        || intent.getAction().equals("cn.vallelia.taskmaster.disable-failed")
                        || intent.getAction().equals("cn.vallelia.taskmaster.enable-failed")) {
                    boolean state;
                    try {
                        state = (Boolean) ClassLoaderUtil.loadClass("o.bP").getMethod("if_").invoke(null);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    if (state) {
                        try {
                            ClassLoaderUtil.loadClass("o.bP").getMethod("for_").invoke(null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }

                    try {
                        // Unlike the branches that call do_, the failure actions hand the stored
                        // context to new_ and return straight away.
                        ClassLoaderUtil.loadClass("o.bP").getMethod("new_", ClassLoaderUtil.loadClass("o.bP"))
                                .invoke(null, appContext);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    return;
                }else if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                    String reason = intent.getStringExtra("reason");
                    // A broadcast without a reason extra is ignored, and of the reasons that are
                    // present, only homekey continues.
                    if (reason == null) {
                        return;
                    }
                    if (reason.equals("homekey")) {
                        boolean state;
                        try {
                            state = (Boolean) ClassLoaderUtil.loadClass("o.bP").getMethod("if_").invoke(null);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        if (state) {
                            try {
                                ClassLoaderUtil.loadClass("o.bP").getMethod("for_").invoke(null);
                            } catch (Throwable e) {
                                throw e.getCause();
                            }
                        }
                        try {
                            serviceContext = ClassLoaderUtil.loadClass("o.bP")
                                    .getMethod("try_", ClassLoaderUtil.loadClass("o.bP")).invoke(null, this.appContext);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        try {
                            ClassLoaderUtil.loadClass("o.es").getMethod("new_", Context.class).invoke(null, serviceContext);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        try {
                            // This is the same chain as the ringing path, with the label
                            // click-home in place of call.
                            ClassLoaderUtil.loadClass("o.bP").getMethod("do_", String.class)
                                    .invoke(this.appContext, "click-home");
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because the cast to T is erased, any throwable from onReceive escapes unchecked,
        // including the originals unwrapped from invoke.
        throw (T) thrown;
    }
}
