// Stand-in for Google Play services' MessageApi: hands a message to the listener service of the
// paired wearable that the node id names; an unknown node fails.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class MessageApi {
    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path,
                                                        byte[] data) {
        WearableListenerService service = Wearable.PAIRED.get(nodeId);
        if (service != null) {
            service.onMessageReceived(new MessageEvent(path, data, Wearable.LOCAL_NODE_ID));
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(service != null)));
    }
}
