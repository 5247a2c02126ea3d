package com.mellaren.contactsharerwear;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The wear app's start, with Robolectric as its host: pairs ContactSharerCodeService as a
 * wearable node, hands it one /cs-qrcode message carrying stubs/qrcode.png, then prints the size
 * of the image that CodeDisplayer shows. Run it with: mvn -B -q test -Dtest=WearAppStart
 */
@RunWith(RobolectricTestRunner.class)
public class WearAppStart {
    @Test
    public void start() throws Exception {
        Wearable.pair("watch", Robolectric.setupService(ContactSharerCodeService.class));
        Wearable.MessageApi.sendMessage(null, "watch", "/cs-qrcode", Files.readAllBytes(Paths.get("stubs/qrcode.png")));

        CodeDisplayer displayer = Robolectric.buildActivity(CodeDisplayer.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        ImageView image = (ImageView) displayer.findViewById(R.id.imageView);
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        System.out.println("CodeDisplayer shows a " + shown.getBitmap().getWidth() + "x"
                + shown.getBitmap().getHeight() + " image");
    }
}
