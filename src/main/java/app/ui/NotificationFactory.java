/*
 * Contract for objects that supply an Android Notification.Builder on request.
 */
package app.ui;

import android.app.Notification;

interface NotificationFactory
{

    public abstract Notification.Builder createBuilder();
}
