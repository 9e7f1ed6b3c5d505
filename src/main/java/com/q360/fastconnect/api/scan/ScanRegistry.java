/*
 * Process-wide map from int keys to ScanMessage, created lazily through the holder class. It keeps
 * insertion order behind a synchronized wrapper.
 */
package com.q360.fastconnect.api.scan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanRegistry {
    private Map<Integer, ScanMessage> requests;

    public static class SingletonHolder {
        private static final ScanRegistry INSTANCE = new ScanRegistry();
    }

    private ScanRegistry() {
        this.requests = Collections.synchronizedMap(new LinkedHashMap());
    }

    public static ScanRegistry getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(int key, ScanMessage scanMessage) {
        // Registering an existing key replaces its message.
        this.requests.put(key, scanMessage);
    }

    public ScanMessage unregister(int key) {
        // Returns the removed message, or null if the key had none.
        return this.requests.remove(key);
    }

    public ScanMessage get(int key) {
        return this.requests.get(key);
    }

    public boolean containsKey(int key) {
        return this.requests.containsKey(key);
    }

    public void clear() {
        this.requests.clear();
    }
}
