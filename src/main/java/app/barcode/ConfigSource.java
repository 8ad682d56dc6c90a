package app.barcode;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** One session id per model type, made the first time it is asked for. */
public final class ConfigSource {
    private static final ConfigSource INSTANCE = new ConfigSource();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static ConfigSource getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return values.computeIfAbsent(key, k -> UUID.randomUUID().toString());
    }
}
