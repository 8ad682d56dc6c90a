package app.barcode;

import java.util.concurrent.Callable;


/**
 * A Callable, so the lookup of key can run on an executor and be awaited through a Future.
 */
public final class ConfigLoadTask implements Callable {
    public final String key;

    public ConfigLoadTask(String key) {
        this.key = key;
    }

    @Override
    public final Object call() {
        String key = this.key;
        // Touches BarcodeMetricsLogger so that its static state is initialized.
        LogSource source = BarcodeMetricsLogger.source;
        return ConfigSource.getInstance().get(key);
    }
}
