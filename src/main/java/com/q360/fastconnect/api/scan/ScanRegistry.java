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
        this.requests.put(Integer.valueOf(key), scanMessage);
    }

    public ScanMessage unregister(int key) {
        return this.requests.remove(Integer.valueOf(key));
    }

    public ScanMessage get(int key) {
        return this.requests.get(Integer.valueOf(key));
    }

    public boolean containsKey(int key) {
        return this.requests.containsKey(Integer.valueOf(key));
    }

    public void clear() {
        this.requests.clear();
    }
}
