// Stand-in for Google Play services' GoogleApiClient: no Play services run here. connect() reaches
// onConnected when every added API is available, else reports API_UNAVAILABLE to the failure
// listener, at once on the calling thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private final List<Api> apis = new ArrayList<Api>();

    public void connect() {
        for (Api api : apis) {
            if (!api.isAvailable()) {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                return;
            }
        }
        callbacks.onConnected(null);
    }

    public void disconnect() {
        // connect() holds nothing open here, so there is nothing to release.
    }

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public Builder addApi(Api api) {
            client.apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
