/*
 * Writes a picture as JPEG to a file or stream by compressing the picture's bitmap at quality 100;
 * the stream overload closes whatever stream it is given.
 */
package com.zenratro.camera.picture;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PictureIO {

    public static void writeAsJpeg(Picture picture, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);

        writeAsJpeg(picture, fos);

        fos.close();
    }

    /**
     * The bitmap comes from the picture itself.
     */
    public static void writeAsJpeg(Picture picture, OutputStream out) throws IOException {
        Bitmap bitmap = picture.getBitmap();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        out.close();
    }
}
