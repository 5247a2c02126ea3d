/*
 * Listens for Wearable Data Layer messages and forwards the payload of those on the "/cs-qrcode"
 * path as the "qrcode" extra to CodeDisplayer, which decodes and displays it.
 */
package com.mellaren.contactsharerwear;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class ContactSharerCodeService extends WearableListenerService {
    public ContactSharerCodeService(){
        Log.v("ContactSharerService", "Running...");
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Messages on any other path are ignored.
        if (messageEvent.getPath().equals("/cs-qrcode"))
        {
            Log.v("ContactSharerService", "Received message from " + messageEvent.getSourceNodeId());
            byte[] codeByteArr = messageEvent.getData();
            Intent intent = new Intent(this, CodeDisplayer.class);
            intent.putExtra("qrcode", codeByteArr);
            // NEW_TASK is required because the activity is started from a service rather than an
            // activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
