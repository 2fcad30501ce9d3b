package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the Unity Ads SDK's MetaData, not the real SDK: logs its entries when committed.
public class MetaData {

    private final Map<String, Object> entries = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void commit() {
        for (Map.Entry<String, Object> e : entries.entrySet()) {
            Log.d("UnityAds", "MetaData commit " + e.getKey() + "=" + e.getValue());
        }
    }
}
