// Stand-in for the AdMob SDK's AdRequest(+Builder): carries test devices and network extras; not the real SDK.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Only records the builder's test devices and adapter-keyed extras for the log string; the request
 * shares the builder's list and map rather than copying them.
 */
public class AdRequest {

    private final List<String> testDevices;
    private final Map<Class<?>, Bundle> extras;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        extras = builder.extras;
    }

    // Logged by the ads: "testDevices=[id, ...] extras={adapter.class.Name={key=value, ...}, ...}", keys sorted.
    @Override
    public String toString() {
        Map<String, Map<String, Object>> m = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, Bundle> e : extras.entrySet()) {
            Map<String, Object> values = new TreeMap<>();
            for (String key : e.getValue().keySet()) {
                values.put(key, e.getValue().get(key));
            }
            m.put(e.getKey().getName(), values);
        }
        return "testDevices=" + testDevices + " extras=" + m;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private final Map<Class<?>, Bundle> extras = new LinkedHashMap<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
