/*
 * Sends barcode-scanning telemetry: logMetrics fills a request with package name, app version,
 * system locales, an ML SDK instance id and the optional module's remote version and passes the
 * event to the zznl logger, while logRequest, logLatency and logEvent go through dispatch to the
 * worker executor. Two tasks scheduled in the constructor supply the instance id and the value
 * passed to dispatch as sessionId; until either succeeds, a synchronous fallback is used.
 * logRequest and logLatency share lastLogTimes, so each event type sends at most once per
 * 30-second window, and latencies collect per type between sends.
 */
package app.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.mlkit_vision_barcode.zzch;
import com.google.android.gms.internal.mlkit_vision_barcode.zzkk;
import com.google.android.gms.internal.mlkit_vision_barcode.zznk;
import com.google.android.gms.internal.mlkit_vision_barcode.zznl;

import app.barcode.ConfigSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class BarcodeMetricsLogger {
    /**
     * Holds CommonUtils.getAppVersion, which logMetrics sends as the app signature.
     */
    public final String appSignature;
    public final String modelType;
    public final String packageName;
    public static final int NO_ERROR = 0;
    public static final LogSource source = new LogSource("barcode");
    /**
     * Model types that map to a dynamite module name; only these get a remote module version at
     * construction.
     */
    public static final LabelCutterBase OPTIONAL_MODULES = LabelCutterBase.of("optional-module-barcode", "com.google.android.gms.vision.barcode");
    /**
     * Shared by all instances and guarded by the synchronized getLocales.
     */
    public static ImmutableList cachedLocales = null;
    /**
     * Event type to the elapsedRealtime millis of its last send, read by shouldLog.
     */
    public final Map lastLogTimes = new HashMap();
    /**
     * Event type to a multimap of latency key to durations, collected between flushes.
     */
    public final Map eventTimings = new HashMap();
    public final com.google.mlkit.common.sdkinternal.SharedPrefManager moduleSource;
    public final com.google.android.gms.tasks.Task languageTask;
    public final com.google.android.gms.tasks.Task sessionIdTask;
    public final int moduleVersion;
    public final zznl logger;

    public BarcodeMetricsLogger(Context context, com.google.mlkit.common.sdkinternal.SharedPrefManager moduleSource, zznl logger, String modelType) {
        this.packageName = context.getPackageName();
        this.appSignature = com.google.mlkit.common.sdkinternal.CommonUtils.getAppVersion(context);
        this.moduleSource = moduleSource;
        this.logger = logger;
        this.modelType = modelType;
        // Both tasks run on the ML Kit executor; nothing waits for them, and readers check
        // isSuccessful and use a synchronous fallback until they finish.
        this.sessionIdTask = com.google.mlkit.common.sdkinternal.MLTaskExecutor.getInstance().scheduleCallable(new ConfigLoadTask(modelType));
        this.languageTask = com.google.mlkit.common.sdkinternal.MLTaskExecutor.getInstance().scheduleCallable(moduleSource::getMlSdkInstanceId);
        LabelCutterBase optionalModules = OPTIONAL_MODULES;
        // -1 when modelType is not listed in OPTIONAL_MODULES.
        this.moduleVersion = optionalModules.containsKey(modelType) ? DynamiteModule.getRemoteVersion(context, (String) optionalModules.get(modelType)) : -1;
    }

    public final void logRequest(zznk request, zzkk eventType) {
        long now = SystemClock.elapsedRealtime();
        if (shouldLog(eventType, now, 30L)) {
            // The time is stored before dispatch, so a second call for the same type within the
            // window is dropped.
            lastLogTimes.put(eventType, now);
            dispatch(request.zza(), eventType, getLanguageTag());
        }
    }

    public final void logMetrics(InputImage2 event, zzkk eventType, String scanId) {
        event.setEventType(eventType);
        String eventTypeName = event.getEventName();
        RequestBuilder builder = new RequestBuilder();
        builder.setPackageName(this.packageName);
        builder.setAppSignature(this.appSignature);
        builder.setLocales(getLocales());
        builder.setEnabled(Boolean.TRUE);
        builder.setEventName(eventTypeName);
        builder.setScanId(scanId);
        // Until the instance id task succeeds, the id is read synchronously from moduleSource.
        builder.setLanguage(this.languageTask.isSuccessful() ? (String) this.languageTask.getResult() : this.moduleSource.getMlSdkInstanceId());
        builder.setVersionCode(10);
        builder.setModuleVersion(this.moduleVersion);
        event.setRequest(builder);
        // Unlike logRequest and logLatency, this path is not throttled and hands the event to the
        // logger directly instead of through dispatch.
        this.logger.zza(event);
    }

    public final void logLatency(zzkk eventType, Object latencyKey, long durationMs, com.google.mlkit.vision.barcode.internal.g_2 detectionMetricsProvider) {
        if (!this.eventTimings.containsKey(eventType)) {
            this.eventTimings.put(eventType, MultimapFactory.create());
        }
        zzch latencies = (zzch) this.eventTimings.get(eventType);
        // Each duration is recorded even when no flush follows, so it is kept for the next allowed
        // flush.
        latencies.zzo(latencyKey, durationMs);
        long now = SystemClock.elapsedRealtime();
        if (!shouldLog(eventType, now, 30L)) {
            return;
        }
        this.lastLogTimes.put(eventType, now);
        // Summarise the collected latencies of every key, then start collecting anew.
        for (Object latencyKey2 : latencies.zzq()) {
            // Copied and sorted because percentile picks values by rank from an ascending list.
            List<Long> sortedLatencies = new ArrayList<>(latencies.zzc(latencyKey2));
            Collections.sort(sortedLatencies);
            TimingsBuilder timings = new TimingsBuilder();
            long sum = 0;
            Iterator<Long> it = sortedLatencies.iterator();
            while (it.hasNext()) {
                long latency = it.next().longValue();
                sum += latency;
            }
            timings.setMinMs(percentile(sortedLatencies, 0.0d));
            timings.setTotalMs(sum);
            timings.setP99Ms(percentile(sortedLatencies, 99.0d));
            timings.setMedianMs(percentile(sortedLatencies, 50.0d));
            // Integer division truncates, e.g. latencies 3 and 4 give sum 7 and average 3.
            timings.setAverageMs(sum / sortedLatencies.size());
            timings.setMaxMs(percentile(sortedLatencies, 100.0d));
            TimingsData timingsData = timings.build();
            // One event is dispatched per latency key, carrying its sample count and summary.
            dispatch(detectionMetricsProvider.a(latencyKey2, sortedLatencies.size(), timingsData), eventType, getLanguageTag());
        }
        // Dropping the multimap starts an empty window; the next call for this type creates a new
        // one.
        this.eventTimings.remove(eventType);
    }

    public final void logEvent(InputImage2 event, zzkk eventType) {
        dispatch(event, eventType, getLanguageTag());
    }

    public final void dispatch(InputImage2 event, zzkk eventType, String sessionId) {
        // The upload runs on the worker thread, so callers return without waiting for it.
        com.google.mlkit.common.sdkinternal.MLTaskExecutor.workerThreadExecutor().execute(new DeferredUploadTask(this, event, eventType, sessionId, null));
    }

    public final String getLanguageTag() {
        return this.sessionIdTask.isSuccessful() ? (String) this.sessionIdTask.getResult() : ConfigSource.getInstance().get(this.modelType);
    }

    // An event type is logged at most once every 30 seconds.
    public final boolean shouldLog(zzkk eventType, long now, long intervalSeconds) {
        // True when the type was never logged or more than 30,000 ms have passed, e.g. last 10,000
        // and now 40,000 gives false, now 40,001 gives true.
        return this.lastLogTimes.get(eventType) == null || now - ((Long) this.lastLogTimes.get(eventType)).longValue() > TimeUnit.SECONDS.toMillis(30L);
    }

    public static long percentile(List<Long> list, double percentile) {
        // Nearest-rank index: for 5 values, 50 gives ceil(2.5) - 1 = 2 and 99 gives ceil(4.95) - 1
        // = 4, while 0 is clamped to index 0. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        int positionInList = Math.max(((int) Math.ceil((percentile / 100.0d) * list.size())) - 1, 0);
        return list.get(positionInList).longValue();
    }

    // Language tags of the system locales, computed once.
    public static synchronized ImmutableList getLocales() {
        // Once cached, locale changes made later are not picked up.
        if (cachedLocales != null) {
            return cachedLocales;
        }
        LocaleListCompat systemLocales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
        ListBuilder locales = new ListBuilder();
        for (int i = NO_ERROR; i < systemLocales.size(); i++) {
            locales.addElement(com.google.mlkit.common.sdkinternal.CommonUtils.languageTagFromLocale(systemLocales.get(i)));
        }
        ImmutableList result = locales.build();
        cachedLocales = result;
        return result;
    }
}
