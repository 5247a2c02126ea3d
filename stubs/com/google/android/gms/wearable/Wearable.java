// Stand-in for Google Play services' Wearable API: no Play services or watch here. A wearable is
// "paired" by handing in the listener service that runs on it; the API is available while at
// least one is paired.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

import java.util.LinkedHashMap;
import java.util.Map;

public class Wearable {
    /** The node id that this device sends from. */
    static final String LOCAL_NODE_ID = "local";
    /** The paired wearables' listener services, by node id. */
    static final Map<String, WearableListenerService> PAIRED = new LinkedHashMap<String, WearableListenerService>();

    public static final Api API = new Api() {
        @Override
        public boolean isAvailable() {
            return !PAIRED.isEmpty();
        }
    };
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    public static void pair(String nodeId, WearableListenerService service) {
        PAIRED.put(nodeId, service);
    }

    public static void unpairAll() {
        PAIRED.clear();
    }
}
