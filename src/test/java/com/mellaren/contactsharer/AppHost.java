package com.mellaren.contactsharer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.android.providers.contacts.ContactsStandInProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, for the tests and the start: the device's contacts, and the phone app started
 * as its launcher starts it.
 */
public final class AppHost {
    public static void installContacts() {
        Robolectric.setupContentProvider(ContactsStandInProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with its phones, given as number and type pairs; returns its id. */
    public static long addContact(String name, Object... numbersAndTypes) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(Contacts.DISPLAY_NAME, name);
        long id = ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, contact));
        for (int i = 0; i < numbersAndTypes.length; i += 2) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, (String) numbersAndTypes[i]);
            phone.put(Phone.TYPE, (Integer) numbersAndTypes[i + 1]);
            resolver.insert(Phone.CONTENT_URI, phone);
        }
        return id;
    }

    /** Starts MainActivity and waits until the contact list is bound and filtered. */
    public static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits for the contact list's query and filter threads, then runs what they posted. */
    public static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("bindThread")) {
                thread.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("Filter") && ((HandlerThread) thread).getLooper() != null) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
