/*
 * Handles package broadcasts by calling static methods of o.bP through reflection, mostly with the
 * stored context. The package name comes from the intent's data URI. When it is present and does
 * not end with the packageName of the first ApkLocator from do_, the handler returns after an
 * optional for_ call. Restarted and changed packages lead to for_ with the context; a restarted
 * package is first added to the list from if_. A removed package is handled only when int_ returns
 * 2: it is wrapped in an ApkLocator with an app-details settings intent and appended to the do_
 * list. The restarted/changed and removed branches both end with the if_ check and its for_ call.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

final class PackageChangeReceiver extends BroadcastReceiver {
    private ContextWrapper appContext;

    private PackageChangeReceiver(ContextWrapper app) {
        super();
        this.appContext = app;
    }

    /**
     * The ignored byte only separates this public constructor from the private one.
     */
    public PackageChangeReceiver(ContextWrapper app, byte unused) {
        this(app);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            boolean isRegistered;
            try {
                // getMethod finds only public methods, while several calls below use
                // getDeclaredMethod, which finds any method declared in o.bP itself. Each call
                // works only if its target is visible to the lookup it uses.
                isRegistered = (Boolean) ClassLoaderUtil.loadClass("o.bP").getMethod("if_").invoke(null);
            } catch (Throwable e) {
                throw e.getCause();
            }
            if (isRegistered) {
                try {
                    ClassLoaderUtil.loadClass("o.bP").getMethod("for_").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }

            Uri data = intent.getData();
            // For data such as package:com.example.app, the scheme-specific part is
            // com.example.app. A broadcast without data leaves this null and skips the filter
            // below.
            String packageName = data == null ? null : data.getSchemeSpecificPart();
            if (packageName != null) {
                List<ApkLocator> appList;
                try {
                    appList = (List<ApkLocator>) ClassLoaderUtil.loadClass("o.bP")
                            .getDeclaredMethod("do_", ClassLoaderUtil.loadClass("o.bP")).invoke(null, this.appContext);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Requires do_ to return a non-empty list, because get(0) throws on an empty one.
                // Example: if the first entry is com.example.app, a broadcast for com.other.tool
                // returns here, while one for com.example.app continues.
                if (!packageName.endsWith(appList.get(0).packageName)) {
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
                        List<ApkLocator> appList2;
                        try {
                            appList2 = (List<ApkLocator>) ClassLoaderUtil.loadClass("o.bP")
                                    .getMethod("do_", ClassLoaderUtil.loadClass("o.bP")).invoke(null, this.appContext);
                        } catch (Throwable e) {
                            throw e.getCause();
                        }
                        appList2.get(0);
                    }

                    return;
                }
            }

            if (action.equals("android.intent.action.PACKAGE_RESTARTED") || action.equals("android.intent.action.PACKAGE_CHANGED")) {
                if (action.equals("android.intent.action.PACKAGE_RESTARTED") && packageName != null) {
                    ArrayList<String> restartedPackages;
                    try {
                        restartedPackages = (ArrayList<String>) ClassLoaderUtil.loadClass("o.bP")
                                .getDeclaredMethod("if_", ClassLoaderUtil.loadClass("o.bP")).invoke(null, this.appContext);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // The list returned by if_ is changed in place, and the name is added before
                    // for_ is called with the context.
                    restartedPackages.add(packageName);
                }

                try {
                    ClassLoaderUtil.loadClass("o.bP").getDeclaredMethod("for_", ClassLoaderUtil.loadClass("o.bP"))
                            .invoke(null, this.appContext);
                } catch (Throwable e) {
                    throw e.getCause();
                }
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
            } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                int mode;
                try {
                    mode = (Integer) ClassLoaderUtil.loadClass("o.bP")
                            .getDeclaredMethod("int_", ClassLoaderUtil.loadClass("o.bP")).invoke(null, this.appContext);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // Any int_ result other than 2 means the removal is ignored.
                if (mode != 2) {
                    return;
                }

                ApkLocator apkLocator = new ApkLocator(this.appContext);
                apkLocator.packageName = packageName;
                // Builds the system app-details screen intent for the removed package. Its data
                // URI is package:<name>, and its flags are set before the intent is stored on the
                // locator.
                Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                settingsIntent.setData(Uri.fromParts("package", packageName, null));
                settingsIntent.addFlags(1409286144);
                apkLocator.settingsIntent = settingsIntent;
                List<ApkLocator> appList;
                try {
                    appList = (List<ApkLocator>) ClassLoaderUtil.loadClass("o.bP")
                            .getMethod("do_", ClassLoaderUtil.loadClass("o.bP")).invoke(null, this.appContext);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // The locator is appended in place to the list from do_, so the first entry used
                // by the filter above stays the same unless the list was empty.
                appList.add(apkLocator);
                try {
                    ClassLoaderUtil.loadClass("o.bP").getMethod("for_", ClassLoaderUtil.loadClass("o.bP"))
                            .invoke(null, this.appContext);
                } catch (Throwable e) {
                    throw e.getCause();
                }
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
            } else {
                // Any other action gets only the plain for_ call.
                try {
                    ClassLoaderUtil.loadClass("o.bP").getMethod("for_").invoke(null);
                } catch (Throwable e) {
                    throw e.getCause();
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
