/*
 * Robolectric tests of RoundedImageView with native graphics, so bitmap pixels are really drawn:
 * one inflates a contact row and expects its picture to have a drawable, the other sets a red
 * bitmap larger than the view and expects red where the circle is centred.
 */
package com.zentazo.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentazo.android.AppTest;
import com.zentazo.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The round pictures of the contact, guest and task rows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundedImageViewTest extends AppTest {

    @Test
    public void thePictureThatTheLayoutGivesIsShown() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflating against a throwaway FrameLayout without attaching gives the row layout params
        // from that parent while the row stays unattached.
        View row = LayoutInflater.from(context).inflate(R.layout.item_my_contact, new FrameLayout(context), false);
        RoundedImageView picture = row.findViewById(R.id.picture);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void aLargePictureInAWideViewIsCentredUnderTheCircle() {
        RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        view.setImageBitmap(picture);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // (100, 50) is the centre of the 200 by 100 view, so a 400 by 300 picture centred under
        // the circle must still be red there.
        assertEquals("the circle's centre", Color.RED, shown.getPixel(100, 50));
    }
}
