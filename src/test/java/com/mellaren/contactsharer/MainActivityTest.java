package com.mellaren.contactsharer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.PagerTitleStrip;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void mainScreenShowsAdPagesAndZeroCount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getRequest());
        assertEquals("0 contacts chosen", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        PagerTitleStrip strip = (PagerTitleStrip) activity.findViewById(R.id.pager_title_strip);
        String titles = "";
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles += ((TextView) strip.getChildAt(i)).getText() + "|";
        }
        assertEquals("|All contacts|Selected|", titles);
    }
}
