/*
 * Tests ConfirmActivity for each share_via value from 0 to 6. Each test builds the activity
 * through share() with contact ids and a mode, then checks the clipboard, the started intents, the
 * saved file, the NFC push message, the QR image or the toasts. setUp installs the contacts
 * provider and adds Ann with two phones and Bob with one, so every test sees the same two
 * contacts. QR images are read back as text by decode().
 */
package com.mellaren.contactsharer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mellaren.contactsharerwear.CodeDisplayer;
import com.mellaren.contactsharerwear.ContactSharerCodeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest {
    /**
     * Ann's expected vCard: her TYPE_MOBILE phone is written as CELL and her TYPE_HOME phone as
     * HOME, in the order they were added, and every line ends in \n.
     */
    static final String ANN_VCARD = "BEGIN:VCARD\nVERSION:3.0\nN:Ann\nFN:Ann\nTEL;TYPE=CELL:111\nTEL;TYPE=HOME:222\n"
            + "END:VCARD\n";
    /**
     * Both contacts appear in the order of the ids passed to share(), and Bob's TYPE_WORK phone
     * comes out as TYPE=VOICE.
     */
    static final String BOTH_VCARDS = ANN_VCARD
            + "BEGIN:VCARD\nVERSION:3.0\nN:Bob\nFN:Bob\nTEL;TYPE=VOICE:333\nEND:VCARD\n";
    /**
     * These hold the ids returned by AppHost.addContact and are set again in setUp before each
     * test.
     */
    long ann;
    long bob;

    @Before
    public void setUp() {
        Wearable.unpairAll();
        AppHost.installContacts();
        ann = AppHost.addContact("Ann", "111", Phone.TYPE_MOBILE, "222", Phone.TYPE_HOME);
        bob = AppHost.addContact("Bob", "333", Phone.TYPE_WORK);
    }

    /**
     * setup() runs create, start and resume, so the chosen mode's work has already happened when
     * this returns; contacts_id goes as a long array and share_via as the mode index.
     */
    static ConfirmActivity share(int shareVia, long... ids) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmActivity.class)
                .putExtra("contacts_id", ids).putExtra("share_via", shareVia);
        return Robolectric.buildActivity(ConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void clipboardGetsNamesNumbersAndTypes() {
        ConfirmActivity activity = share(0, ann, bob);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each contact becomes "Name: " followed by "number(Type); " for each phone, with no
        // separator between contacts, so the text ends in "; ".
        assertEquals("Ann: 111(Mobile); 222(Home); Bob: 333(Work); ",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        // The activity finishes right after copying, without waiting for any user input.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsIntentCarriesTheText() {
        ConfirmActivity activity = share(1, bob);

        // getNextStartedActivity returns the intent that the activity passed to startActivity.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Bob: 333(Work); ", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emailAttachesTheVCardThroughTheAppsProvider() throws Exception {
        ConfirmActivity activity = share(2, ann, bob);

        // Mode 2 starts a chooser, and the mail intent it offers is carried in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        Uri uri = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment URI uses CacheFileProvider's authority, so the read below goes through
        // CacheFileProvider.openFile to contact_sharer.vcf in the cache dir.
        assertEquals("content://com.mellaren.contactsharer.provider/contact_sharer.vcf", uri.toString());
        try (Scanner vcard = new Scanner(activity.getContentResolver().openInputStream(uri), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole stream as one token.
            assertEquals(BOTH_VCARDS, vcard.useDelimiter("\\A").next());
        }
    }

    @Test
    public void saveWritesTheNextNumberedFile() throws Exception {
        // External storage must be mounted before mode 3 can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        // contact_sharer0 and contact_sharer1 already exist, so the next free number is 2;
        // other.vcf checks that a file without that prefix does not raise the number.
        new File(root, "contact_sharer0.vcf").createNewFile();
        new File(root, "contact_sharer1.vcf").createNewFile();
        new File(root, "other.vcf").createNewFile();

        share(3, ann);

        File saved = new File(root, "contact_sharer2.vcf");
        assertEquals(ANN_VCARD, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        // The toast names the file by its absolute path.
        assertEquals("vCard saved to " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nfcWithoutAnAdapterSaysSo() {
        // FEATURE_NFC is not set here, so the activity finds no NFC adapter.
        ConfirmActivity activity = share(4, ann);

        assertEquals("This device has no NFC", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nfcOffersTheVCard() {
        // Declaring FEATURE_NFC makes NfcAdapter.getDefaultAdapter return an adapter whose push
        // message the shadow can read back.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
        ConfirmActivity activity = share(4, ann);
        NdefRecord record = shadowOf(NfcAdapter.getDefaultAdapter(activity)).getNdefPushMessage().getRecords()[0];
        assertEquals("text/vcard", record.toMimeType());
        // The record's payload is the UTF-8 bytes of the same vCard that the other modes produce.
        assertEquals(ANN_VCARD, new String(record.getPayload(), StandardCharsets.UTF_8));
    }

    @Test
    public void qrCodeShowsTheVCard() throws Exception {
        ConfirmActivity activity = share(5, ann);

        assertEquals("Scan this code to get the contact",
                ((TextView) activity.findViewById(R.id.confirm_lbl_prompt)).getText().toString());
        // The QR code is shown as a BitmapDrawable, whose bitmap decode() reads.
        Bitmap bmp = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.confirm_img)).getDrawable()).getBitmap();
        assertEquals(ANN_VCARD, decode(bmp));
    }

    @Test
    public void qrCodeReachesThePairedWearable() throws Exception {
        // Registers the listener service under node id "watch", so MessageApi.sendMessage can
        // deliver to it.
        Wearable.pair("watch", Robolectric.setupService(ContactSharerCodeService.class));

        share(6, ann);

        // The service starts CodeDisplayer from the application context, so the intent is taken
        // from the application's shadow, not the activity's.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CodeDisplayer displayer = Robolectric.buildActivity(CodeDisplayer.class, shown).setup().get();
        ImageView image = (ImageView) displayer.findViewById(com.mellaren.contactsharerwear.R.id.imageView);
        assertEquals(ANN_VCARD, decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void qrCodeWithoutAWearableSaysSoAndEnds() {
        // No node is paired, so sending the code fails.
        ConfirmActivity activity = share(6, ann);

        assertEquals("No wearable connected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wearServiceIgnoresOtherPaths() {
        ContactSharerCodeService service = Robolectric.setupService(ContactSharerCodeService.class);

        // Only the path differs from a QR message, so this checks that the service acts on the QR
        // path alone.
        service.onMessageReceived(new MessageEvent("/other", new byte[]{1}, "phone"));

        // A null result means no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Copies the ARGB pixels row by row, with a stride equal to the width, then builds a luminance
     * source, binarizes it with HybridBinarizer and returns the text QRCodeReader finds; decode
     * throws if no code is found.
     */
    static String decode(Bitmap bmp) throws Exception {
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
