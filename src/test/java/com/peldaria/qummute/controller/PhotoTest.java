/*
 * Checks that a member can add, change and delete a profile photo on the photo screen. pick()
 * answers the app's image request with a generated PNG registered at a content URI, then waits
 * until User holds a new photo URL, which shows the upload has finished. Add and change must each
 * give a different URL, and delete must leave none.
 */
package com.peldaria.qummute.controller;

import static com.peldaria.qummute.TestHost.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.peldaria.qummute.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends MeJobs {
    @Test
    public void addChangeAndDelete() {
        join();
        openRow("Me textview label photo", PhotoFragment.class);
        pick("Photo label add your photo", 0xff3366cc);
        String first = User.get(activity).getPhotoURL();
        pick("Photo label change your photo", 0xffcc6633);
        assertNotEquals(first, User.get(activity).getPhotoURL());
        click("Photo label delete photo");
        shown("Photo label add your photo");
        assertNull(User.get(activity).getPhotoURL());
    }

    /** Picks an image of one colour through the row's select-photo sheet; the photo is uploaded. */
    void pick(String row, int color) {
        String before = User.get(activity).getPhotoURL();
        click(row);
        click("Photo label select photo");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(chooser);
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Pixels (x, x) for even x from 0 to 298 get the colour shifted right by one, so the image
        // is not one flat colour; the signed shift keeps the top bit set, so these pixels stay
        // opaque.
        for (int x = 0; x < 300; x += 2) b.setPixel(x, x, color >> 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The URI ends with the colour, so each pick reads its own registered stream.
        Uri uri = Uri.parse("content://media/picked/" + color);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Comparing with the URL held before the pick makes a change wait for the new upload, not
        // pass on the old photo.
        assertTrue(waitFor(() -> User.get(activity).getPhotoURL() != null && !User.get(activity).getPhotoURL().equals(before)));
        shown("Photo label delete photo");
    }
}
