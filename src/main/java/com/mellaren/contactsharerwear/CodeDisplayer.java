/*
 * Shows a QR code image whose encoded image bytes arrive in the launching intent's "qrcode" extra,
 * decoding them into a bitmap placed in the layout's image view.
 */
package com.mellaren.contactsharerwear;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

public class CodeDisplayer extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_displayer);

        ImageView imgView = (ImageView)findViewById(R.id.imageView);
        byte[] codeByteArr = getIntent().getByteArrayExtra("qrcode");
        // With no extra the view keeps its layout content; undecodable bytes make decodeByteArray
        // return null, which is what gets set.
        if (codeByteArr!=null)
        {
            Bitmap bmp = BitmapFactory.decodeByteArray(codeByteArr, 0, codeByteArr.length);
            imgView.setImageBitmap(bmp);
        }
    }

}
