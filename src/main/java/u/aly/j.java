/*
 * Collects analytics events in an in-memory queue and decides, per event, whether to upload at
 * once or hold them for later. onEvent queues the event and checks connectivity, activation and
 * the current report policy. A send goes through trySendActivation, which queues a
 * first-activation timestamp when none is recorded, and then uploadPayload. uploadPayload either
 * resends a stored payload or merges stored data with the queue into one serialized Payload, wraps
 * it in an envelope and passes it to the Transmitter. The response code decides what happens to
 * the bytes and whether activation is marked reported. The report policy is a shared field that
 * a(int, long) can replace at runtime.
 */
package u.aly;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.ReportPolicy;
import com.umeng.analytics.g;
import com.umeng.analytics.onlineconfig.c;

import java.util.Iterator;

import app.ui.DebugTrace;
import core.NetworkState;
import core.Timestamp;
import core.SessionTracker;
import core.EventBatch;
import core.Payload;
import core.EnvelopeBuilder;
import core.Deserializer;
import core.Serializer;
import core.TrackerFactory;
import core.Uploader;
import core.Event;
import core.EventQueue;
import core.Transmitter;
import core.ActivationState;

public final class j implements c, Uploader {
    private EventQueue queue = null;
    private Transmitter transmitter = null;
    private ReportPolicy.e policy = null;
    private g dataStore = null;
    private ActivationState activation = null;
    private SessionTracker tracker = null;
    private Context context;
    // queued events above which the queue is persisted instead of sent
    private int flushThreshold = 10;

    /**
     * The Transmitter is given this instance's ActivationState so both read the same activation
     * record. applyPolicy runs last because several policy variants take the activation state or
     * the queue, which must already exist. Index 0 of the config array is the mode and index 1 its
     * parameter.
     */
    public j(Context appContext) {
        this.context = appContext;
        this.queue = new EventQueue(appContext);
        this.tracker = TrackerFactory.get(appContext);
        this.activation = new ActivationState(appContext);
        this.transmitter = new Transmitter(appContext);
        this.transmitter.activation = this.activation;
        this.dataStore = g.a(appContext);
        int[] policyConfig = AnalyticsConfig.getReportPolicy(this.context);
        applyPolicy(policyConfig[0], policyConfig[1]);
    }

    @Override
    public final void trySend() {
        // Offline, nothing is sent and the queue is left as it is.
        if (NetworkState.INSTANCE.isConnected(this.context)) {
            trySendActivation();
        } else if (DebugTrace.DEBUG) {
            DebugTrace.onReadBegin();
        }
    }

    @Override
    public final void onEvent(Event refreshResponse) {
        if (refreshResponse != null) {
            this.queue.add(refreshResponse);
        }
        boolean isTriggeredSend = refreshResponse instanceof EventBatch;
        boolean shouldSend = NetworkState.INSTANCE.isConnected(this.context);

        if (!shouldSend) {
            if (DebugTrace.DEBUG) {
                DebugTrace.onReadBegin();
            }
            shouldSend = false;
        } else if (this.activation.activatedAt == 0) {
            shouldSend = true;
        } else if (DebugTrace.DEBUG && NetworkState.INSTANCE.isWifi(this.context)) {
            shouldSend = true;
        } else {
            shouldSend = this.policy.a(isTriggeredSend);
        }

        if (shouldSend) {
            trySendActivation();
        } else if (this.queue.size() > this.flushThreshold) {
            flushQueue();
        }
    }

    @Override
    public final void enqueue(Event event) {
        this.queue.add(event);
    }

    @Override
    public final void flushQueue() {
        if (this.queue.size() > 0) {
            try {
                byte[] mergedPayload = buildPayload();
                if (mergedPayload != null) {
                    this.dataStore.a(mergedPayload);
                }
            } catch (Throwable t) {
                if (t instanceof OutOfMemoryError) {
                    this.dataStore.c();
                }
            }
        }
    }

    /**
     * Returns null when the app key is empty, when there is neither stored data nor a queued
     * event, or on failure. Stored bytes are parsed first, so queued events are appended onto the
     * earlier payload rather than replacing it. An unexpected exception also calls c() on the
     * store.
     */
    private byte[] buildPayload() {
        try {
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(this.context))) {
                DebugTrace.onFieldEnd();
                return null;
            }

            g dataStore = g.a(this.context);
            byte[] storedData = dataStore.b();
            Payload deserialized = storedData == null ? null : parseConfig(storedData);

            // Without a saved session id, the queued events stay in the queue and the header
            // fields stay unset, but a stored payload is still serialized.
            if (deserialized != null || this.queue.size() != 0) {
                Payload freshPayload = deserialized == null ? new Payload() : deserialized;
                EventQueue queue = this.queue;
                String sessionId = queue.context.getSharedPreferences("umeng_general_config", 0).getString("session_id", null);
                if (sessionId != null) {
                    // Copying and clearing happen under the queue's lock, so they act as one step
                    // for any other code that also locks the queue.
                    synchronized (queue) {
                        Iterator iterator = queue.events.iterator();
                        while (iterator.hasNext()) {
                            Event payloadFragment = (Event) iterator.next();
                            payloadFragment.appendTo(freshPayload, sessionId);
                        }
                        queue.events.clear();

                        // pendingInfo is moved, not copied, so it ends up in only one payload.
                        if (queue.pendingInfo != null) {
                            freshPayload.pendingInfo = queue.pendingInfo;
                            queue.pendingInfo = null;
                        }
                    }

                    freshPayload.header = queue.readHeader();
                    freshPayload.appInfo = queue.readAppInfo();
                    freshPayload.deviceInfo = queue.readDeviceInfo();
                    freshPayload.identity = queue.readIdentity();
                    freshPayload.control = queue.readControl();
                    freshPayload.extra = queue.readExtra();
                }

                // In debug builds, a trace fires only when no batch holds any entries.
                boolean isPostBackground = DebugTrace.DEBUG;
                boolean removeLocations = false;
                if (isPostBackground && freshPayload.batches != null) {
                    Iterator eventIterator = freshPayload.batches.iterator();
                    while (eventIterator.hasNext()) {
                        EventBatch event = (EventBatch) eventIterator.next();
                        if ((event.entries == null ? 0 : event.entries.size()) > 0) {
                            removeLocations = true;
                        }
                    }

                    if (!removeLocations) {
                        DebugTrace.onWriteBegin();
                    }
                }

                // serialize returns null on its own errors, so a null result here can also mean
                // serialization failed.
                byte[] serialized = null;
                try {
                    serialized = serialize(freshPayload);
                    if (DebugTrace.DEBUG) {
                        DebugTrace.onReadBegin();
                    }
                } catch (Exception e) {
                    DebugTrace.onFieldEnd();
                }
                return serialized;
            }

            return null;
        } catch (Exception e) {
            DebugTrace.logException(e);
            g.a(this.context).c();
            return null;
        }
    }

    /**
     * Null or unparseable bytes yield null, so damaged stored data counts as absent instead of
     * ending the build.
     */
    private static Payload parseConfig(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Payload payload = new Payload();
            new Deserializer().deserialize(payload, data);
            return payload;
        } catch (Exception ex) {
            return null;
        }
    }

    private static byte[] serialize(Payload value) {
        try {
            Serializer serializer = new Serializer();
            // The buffer is reset first so the array holds only this payload.
            serializer.buffer.reset();
            value.write(serializer.protocol);
            return serializer.buffer.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }

    private void trySendActivation() {
        try {
            if (this.activation.activatedAt == 0) {
                ActivationState activation = this.activation;
                // On a first activation the current time is used; otherwise the time already
                // stored is used.
                long activationTimestamp = activation.isFirstActivation() ? System.currentTimeMillis() : activation.storedTime;
                Timestamp activationEvent = new Timestamp(activationTimestamp);
                this.queue.enqueueActivation(activationEvent);
            }
            // Every throwable from building or sending is swallowed, so a failure leaves data
            // where it was and a later call tries again.
            uploadPayload();
        } catch (Throwable t) {
            // failures are ignored
        }
    }

    private void uploadPayload() {
        g dataStore = g.a(this.context);
        // a payload persisted earlier is sent before building a new one
        boolean usePersistedPayload = dataStore.f();

        byte[] payload;
        if (usePersistedPayload) {
            payload = dataStore.d();
        } else {
            // The tracker is notified before the queue is drained into the payload.
            this.tracker.beforeSend();
            byte[] payloadBytes = buildPayload();
            if (payloadBytes == null) {
                DebugTrace.onWriteBegin();
                return;
            }

            payload = EnvelopeBuilder.build(this.context, AnalyticsConfig.getAppkey(this.context), payloadBytes).toBytes();
            // Stored data has now been merged into the new payload, so the store's c() runs before
            // sending.
            dataStore.c();
        }

        int responseCode = this.transmitter.send(payload);
        // Code 1 hands freshly built bytes to dataStore.b; a persisted payload is not stored a
        // second time. Code 2 records the first activation time if needed, notifies the tracker
        // and marks activation reported. Code 3 marks activation reported without notifying the
        // tracker. For 2 and 3, a persisted payload is cleared with e(). Any other code does
        // nothing.
        switch (responseCode) {
            case 1:
                if (!usePersistedPayload) {
                    dataStore.b(payload);
                }
                DebugTrace.onFieldEnd();
                break;
            case 2:
                if (this.activation.isFirstActivation()) {
                    Context appContext = this.activation.context;
                    SharedPreferences preferences = appContext.getSharedPreferences("umeng_general_config", 0);
                    preferences.edit().putLong("first_activate_time", System.currentTimeMillis()).commit();
                }

                this.tracker.onSendSuccess();
                this.activation.markReported();
                if (usePersistedPayload) {
                    dataStore.e();
                    return;
                }
                break;
            case 3:
                this.activation.markReported();
                if (usePersistedPayload) {
                    dataStore.e();
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void applyPolicy(int policyMode, int parameter) {
        // Modes 6 and 7 use the parameter, e.g. mode 6 with 90 builds ReportPolicy.b with 90. Any
        // unlisted mode, such as 2 or 3, falls back to ReportPolicy.a, the same as mode 1.
        switch (policyMode) {
            case 0:
                this.policy = new ReportPolicy.e();
                break;
            case 1:
                this.policy = new ReportPolicy.a();
                break;
            case 4:
                this.policy = new ReportPolicy.d(this.activation);
                break;
            case 6:
                this.policy = new ReportPolicy.b(this.activation, parameter);
                break;
            case 5:
                this.policy = new ReportPolicy.f(this.context);
                break;
            case 7:
                this.policy = new ReportPolicy.c(this.queue, parameter);
                break;
            default:
                this.policy = new ReportPolicy.a();
                break;
        }

        DebugTrace.onReadBegin();
    }

    @Override
    public final void a(int policyMode, long parameter) {
        AnalyticsConfig.setReportPolicy(policyMode, (int) parameter);
        applyPolicy(policyMode, (int) parameter);
    }
}
