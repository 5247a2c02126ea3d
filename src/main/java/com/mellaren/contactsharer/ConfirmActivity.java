/*
 * Shares the contacts whose IDs arrive in the launching intent, using one of seven channels chosen
 * by the share_via extra. onCreate loads each contact's name and phone numbers into
 * DetailedContact objects. It then turns them into text in the shared sms field, either as a plain
 * list through exportAsSms or as vCard 3.0 entries through exportAsVCard. The chosen branch copies
 * that text, hands it to an SMS or email app, writes a .vcf file, pushes it over NFC, or draws it
 * as a QR code. For the wearable branch the QR code is kept as PNG bytes and sent from onConnected
 * once the Google API client connects.
 */
package com.mellaren.contactsharer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfirmActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Built only in the wearable branch and null otherwise, which onDestroy checks before
     * disconnecting.
     */
    GoogleApiClient apiClient;
    /**
     * Channel index from the share_via extra, 0 to 6, with 0 (clipboard) when the extra is absent;
     * any other value leaves onCreate with nothing to do after loading.
     */
    private int shareVia;
    /**
     * Text buffer that the export methods fill and every channel reads; exportAsSms appends to it,
     * while exportAsVCard clears it first.
     */
    private String sms = "";
    private ArrayList<DetailedContact> contacts;
    /**
     * PNG bytes of the wearable QR code, set in onCreate before connect() and sent by onConnected.
     */
    private byte[] codeByteArray = null;
    static final String TAG = "ConfirmActivity";
    private boolean hasMultiplePhones = false;
    /**
     * Maps Android phone type codes to vCard TEL TYPE values; exportAsVCard uses VOICE for any
     * type not listed here.
     */
    private static final HashMap<Integer, String> vCardTypes = new HashMap<Integer, String>();
    static {
        vCardTypes.put(ContactsContract.CommonDataKinds.Phone.TYPE_HOME, "HOME");
        vCardTypes.put(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, "CELL");
        vCardTypes.put(ContactsContract.CommonDataKinds.Phone.TYPE_OTHER, "VOICE");
        vCardTypes.put(ContactsContract.CommonDataKinds.Phone.TYPE_MAIN, "VOICE");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that the QR branches can find the prompt label and the image
        // view.
        setContentView(R.layout.confirm_layout);
        super.onCreate(savedInstanceState);
        // getLongArrayExtra returns null when contacts_id is missing, so the caller must always
        // supply it.
        long[] ids = getIntent().getLongArrayExtra("contacts_id");
        shareVia = getIntent().getIntExtra("share_via", 0);
        contacts = new ArrayList<DetailedContact>();
        String where = "";
        // Builds an OR selection over the IDs: for ids {3, 7} it becomes "_id=3 or _id=7", with no
        // trailing " or " because the last ID takes the first branch.
        for (int i = 0; i < ids.length; i++) {
            Log.d(TAG, "id[" + i + "]: " + ids[i]);
            if (i == ids.length - 1)
                where += ContactsContract.Contacts._ID + "=" + ids[i];
            else
                where += ContactsContract.Contacts._ID + "=" + ids[i] + " or ";
        }
        Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, where,
                null, null);
        // The activity manages this cursor's lifecycle, while each phone cursor below is closed by
        // hand after use.
        startManagingCursor(c);
        while (c.moveToNext()) {
            String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
            // One query per contact returns all of its phone rows, and each row becomes a Phone
            // holding its number and type code.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
            DetailedContact current = new DetailedContact(c.getString(c.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME)));
            while (phones.moveToNext()) {
                if (phones.getCount() > 1)
                    hasMultiplePhones = true;
                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                DetailedContact.Phone phone = new DetailedContact.Phone();
                phone.setPhoneNumber(phoneNumber);
                phone.setType(phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
                current.phoneList.add(phone);
            }
            phones.close();
            contacts.add(current);
        }
        // Every branch except NFC and the two QR branches calls finish() itself, so the activity
        // closes right after handing off the data.
        switch (shareVia) {
            case 0: // clipboard
                exportAsSms();
                @SuppressWarnings("deprecation")
                ClipboardManager clipboard = (ClipboardManager) getSystemService(
                        CLIPBOARD_SERVICE);
                clipboard.setText(sms);
                Toast.makeText(this, R.string.toast_text_copied, Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 1: // SMS
                exportAsSms();
                Intent sendIntent = null;
                // From KitKat on, a plain-text ACTION_SEND goes to the default SMS app when one is
                // set, and otherwise the system lets the user pick an app; older versions use the
                // mms-sms ACTION_VIEW with an sms_body extra.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    String defaultSmsPackageName = android.provider.Telephony.Sms.getDefaultSmsPackage(this);
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sms);
                    if (defaultSmsPackageName != null) {
                        sendIntent.setPackage(defaultSmsPackageName);
                    }
                } else {
                    sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.putExtra("sms_body", sms);
                }
                startActivity(sendIntent);
                finish();
                break;
            case 2: // e-mail
                // Writes the vCard to the cache and gets a content URI for it; a null URI means
                // the write failed, so the user sees a toast and nothing is sent.
                Uri uri = exportAsVCardInternal();
                if (uri == null) {
                    Toast.makeText(this, R.string.toast_vcard_not_saved, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
                // A mailto with an empty address leaves the recipient to the user, and the vCard
                // is attached as EXTRA_STREAM.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "", null));
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                finish();
                break;
            case 3: // export to external storage
                String dir = exportAsVCardExternal();
                // exportAsVCardExternal signals failure with an empty path.
                Toast.makeText(this, dir.length() == 0 ? getString(R.string.toast_vcard_not_saved)
                        : getResources().getString(R.string.toast_vcard_saved, dir),
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 4: // NFC
                // NdefMessage and setNdefPushMessage need Ice Cream Sandwich, so older devices get
                // a toast and the activity closes.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    exportAsVCard();
                    // A single MIME record of type text/vcard carries the vCard text as UTF-8 with
                    // an empty record ID.
                    NdefRecord mimeRecord = new NdefRecord(
                            NdefRecord.TNF_MIME_MEDIA,
                            "text/vcard".getBytes(Charset.forName("US-ASCII")),
                            new byte[0], sms.getBytes(Charset.forName("UTF-8")));
                    NdefMessage ndefMessage = new NdefMessage(new NdefRecord[]{mimeRecord});
                    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
                    if (nfcAdapter == null) {
                        Toast.makeText(this, R.string.toast_no_nfc,
                                Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // The activity is not finished here because the message is pushed only
                        // while this activity is in the foreground.
                        nfcAdapter.setNdefPushMessage(ndefMessage, this);
                    }
                } else {
                    Toast.makeText(this, R.string.toast_below_ics, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case 5: // QR code
                exportAsVCard();
                QRCodeWriter writer = new QRCodeWriter();
                ((TextView) findViewById(R.id.confirm_lbl_prompt)).setText(
                        getResources().getString(R.string.lbl_qr_prompt));
                WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                try {
                    // The matrix size is read back rather than assumed to be 400 by 400; each set
                    // cell becomes a black pixel and every other cell a white one.
                    com.google.zxing.common.BitMatrix bitMatrix = writer.encode(sms,
                            BarcodeFormat.QR_CODE, 400, 400);
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    for (int x = 0; x < width; x++) {
                        for (int y = 0; y < height; y++) {
                            bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    ((ImageView) findViewById(R.id.confirm_img)).setImageBitmap(bmp);
                } catch (WriterException e) {
                    // On an encoding error the stack trace is printed and the activity stays open
                    // with no image.
                    e.printStackTrace();
                }
                break;
            case 6: // QR code sent to a wearable
                exportAsVCard();
                QRCodeWriter writer2 = new QRCodeWriter();
                ((TextView) findViewById(R.id.confirm_lbl_prompt)).setText(
                        getResources().getString(R.string.lbl_qrwear_prompt));
                ((ImageView) findViewById(R.id.confirm_img)).setVisibility(View.INVISIBLE);
                // codeByteArray is filled before connect() runs, so onConnected sends the finished
                // image. If encoding fails, nothing connects and nothing is sent.
                apiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Wearable.API)
                        .build();
                try {
                    com.google.zxing.common.BitMatrix bitMatrix2 = writer2.encode(sms,
                            BarcodeFormat.QR_CODE, 250, 250);
                    int width2 = bitMatrix2.getWidth();
                    int height2 = bitMatrix2.getHeight();
                    Bitmap bmp2 = Bitmap.createBitmap(width2, height2, Bitmap.Config.RGB_565);
                    for (int x = 0; x < width2; x++) {
                        for (int y = 0; y < height2; y++) {
                            bmp2.setPixel(x, y, bitMatrix2.get(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    bmp2.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    codeByteArray = baos.toByteArray();
                    apiClient.connect();
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Appends one entry per contact: the name and a colon, then each number followed by its
     * localized type label in parentheses and "; ". Ann with one mobile number 123 gives "Ann:
     * 123(Mobile); ". The buffer is not cleared here, so the text is added to whatever sms already
     * holds.
     */
    private void exportAsSms() {
        for (DetailedContact dc : contacts) {
            sms += dc.getName() + ": ";
            for (DetailedContact.Phone phone : dc.phoneList) {
                sms += phone.getPhoneNumber();
                sms += "(" + ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        getResources(), phone.getType(), null) + ");" + " ";
            }
        }
    }
    /**
     * Rebuilds sms as one vCard 3.0 block per contact, with the name in both N and FN and one TEL
     * line per number. For Ann with mobile number 123 the block is BEGIN:VCARD, VERSION:3.0,
     * N:Ann, FN:Ann, TEL;TYPE=CELL:123 and END:VCARD, each on its own line.
     */
    private void exportAsVCard() {
        sms = "";
        for (DetailedContact dc : contacts) {
            sms += "BEGIN:VCARD\nVERSION:3.0\n";
            sms += "N:" + dc.getName() + "\nFN:" + dc.getName() + "\n";
            for (DetailedContact.Phone phone : dc.phoneList) {
                // A work number, for example, is not in vCardTypes and gets TYPE=VOICE.
                String s = vCardTypes.get(phone.getType()) != null ? vCardTypes.get(phone.getType()) : "VOICE";
                sms += "TEL;TYPE=" + s + ":" + phone.getPhoneNumber() + "\n";
            }
            sms += ("END:VCARD\n");
        }
    }
    /**
     * Returns the absolute path of the written file, or "" when external storage is not mounted or
     * the write fails.
     */
    private String exportAsVCardExternal() {
        String dir = "";
        exportAsVCard();
        String state = Environment.getExternalStorageState();
        // When external storage is not mounted, nothing is written and the empty string is
        // returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The %d placeholder is filled with the number chosen below.
            String fileName = "contact_sharer%d.vcf";
            FilenameFilter fnf = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    Log.d(TAG, filename + " : " + filename.matches("(^contact_sharer)(\\d*)(.vcf)$"));
                    // Counts names made of contact_sharer, any number of digits and the vcf
                    // ending, including contact_sharer.vcf with no digits.
                    return filename.matches("(^contact_sharer)(\\d*)(.vcf)$");
                }
            };
            File rootDir = Environment.getExternalStorageDirectory();
            String[] list = rootDir.list(fnf);
            // The number starts at the count of matching files already present and skips numbers
            // still taken. With two existing files, the name is contact_sharer2.vcf.
            int number = list.length;
            while (new File(rootDir, String.format(fileName, number)).exists()) {
                number++;
            }
            fileName = String.format(fileName, number);
            File file = new File(rootDir, fileName);
            // try-with-resources closes the writer, which uses the platform default charset; if
            // writing fails, the empty path is returned.
            try (FileWriter w = new FileWriter(file)) {
                w.write(sms);
            } catch (IOException e) {
                e.printStackTrace();
                return dir;
            }
            dir = file.getAbsolutePath();
        }
        return dir;
    }
    /**
     * Always overwrites the same cache file. The URI is built from the file name under the app's
     * provider authority. Returns null when the write fails.
     */
    private Uri exportAsVCardInternal() {
        // Refreshes sms as vCard text before it is written out.
        exportAsVCard();
        String fileName = "contact_sharer.vcf";
        File file = new File(getCacheDir(), fileName);
        try (FileWriter w = new FileWriter(file)) {
            w.write(sms);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Uri uri = Uri.parse("content://com.mellaren.contactsharer.provider/" + file.getName());
        return uri;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "Wear:onConnected: " + connectionHint);
        // Asks for the nodes connected at this moment and sends the PNG bytes to each one on the
        // path /cs-qrcode; if no node is connected, nothing is sent and the user is not told.
        Wearable.NodeApi.getConnectedNodes(apiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(final NodeApi.GetConnectedNodesResult nodes) {
                        for (Node node : nodes.getNodes()) {
                            // Declared final so that the inner callback can name the node in its
                            // log line.
                            final String nodeName = node.getDisplayName();
                            PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi.sendMessage
                                    (apiClient, node.getId(), "/cs-qrcode", codeByteArray);
                            result.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                                @Override
                                public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                                    // The result is only logged, and the activity stays open
                                    // whether the send succeeds or fails.
                                    if (sendMessageResult.getStatus().isSuccess()) {
                                        Log.v(TAG, "Wear:sendMessage: Sent to " + nodeName);
                                    } else {
                                        Log.v(TAG, "Wear:sendMessage: Failed to send Message");
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // apiClient exists only when the wearable branch ran.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // A suspension is only logged; nothing else reacts to it here.
        Log.d(TAG, "Wear:onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "Wear:onConnectionFailed: " + result);
        // Only an unavailable Wearable API closes the activity with a toast; any other failure is
        // just logged.
        if (result.getErrorCode() == ConnectionResult.API_UNAVAILABLE) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.toast_no_wearable_api),
                    Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
