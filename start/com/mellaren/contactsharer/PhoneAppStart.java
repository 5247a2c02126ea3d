package com.mellaren.contactsharer;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone app's start, with Robolectric as its host: fills the contacts stand-in from
 * stubs/contacts.csv, starts MainActivity as the launcher does, then prints the rows of the
 * contact list and the count label. Run it with: mvn -B -q test -Dtest=PhoneAppStart
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneAppStart {
    @Test
    public void start() throws Exception {
        AppHost.installContacts();
        Map<String, List<Object>> phonesByName = new LinkedHashMap<String, List<Object>>();
        for (String line : Files.readAllLines(Paths.get("stubs/contacts.csv"))) {
            if (!line.startsWith("#")) {
                String[] fields = line.split(",");
                List<Object> phones = phonesByName.computeIfAbsent(fields[0], name -> new ArrayList<Object>());
                if (fields.length == 3) {
                    phones.add(fields[1]);
                    phones.add(Integer.valueOf(fields[2]));
                }
            }
        }
        for (Map.Entry<String, List<Object>> contact : phonesByName.entrySet()) {
            AppHost.addContact(contact.getKey(), contact.getValue().toArray());
        }

        MainActivity activity = AppHost.startMain();

        ListView list = activity.fragmentAdapter.allFrag.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println(list.getAdapter().getItem(i));
        }
        System.out.println(((TextView) activity.findViewById(R.id.textView1)).getText());
    }
}
