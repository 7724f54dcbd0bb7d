/*
 * Carries a package name and an intent that opens its settings; callers assign both fields after
 * construction, and the constructor only keeps the given context.
 */
package app.ui;

import android.content.ContextWrapper;
import android.content.Intent;

public final class ApkLocator {
    private ContextWrapper context;
    public String packageName;
    public Intent settingsIntent;

    public ApkLocator() {
        super();
    }

    public ApkLocator(ContextWrapper app) {
        super();
        this.packageName = null;
        this.context = app;
        this.settingsIntent = null;
    }
}
