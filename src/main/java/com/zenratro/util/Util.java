package com.zenratro.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Util class that manages bytes and files to help other components to interact to each other.
 */
public class Util {

    //region private static fields

    /**
     * EOF reached string.
     */
    private static final String EOF = "EOF reached while trying to read";

    /**
     * Pattern for a picture file.
     */
    private static final String PICTURE_FILE_PATTERN = "%s%spicture_%s.jpg";

    /**
     * Pattern for a jpg file.
     */
    private static final String JPG_FILE_PATTERN = "%s%s%s.jpg";

    /**
     * Pattern for a text file.
     */
    private static final String TXT_FILE_PATTERN = "%s%s%s.txt";

    /**
     * Pattern for an mp4 file.
     */
    private static final String MP4_FILE_PATTERN = "%s%s%s.mp4";

    /**
     * Pattern for a vtt file.
     */
    private static final String VTT_FILE_PATTERN = "%s%s%s.vtt";

    /**
     * Pattern for a raw file.
     */
    private static final String RAW_FILE_PATTERN = "%s%sraw_%s";

    /**
     * Null file string.
     */
    private static final String FILE_NULL = "File cannot be null";

    /**
     * Buffer size for file copies.
     */
    private static final int BUFFER_SIZE = 4096;

    //endregion

    //region public static methods

    /**
     * Convert file to byte array.
     *
     * @param file the file to convert into byte array.
     * @return return a byte array that represents the input file.
     * @throws IOException when the file cannot be read or EOF is reached.
     */
    public static byte[] fileToByteArray(File file) throws IOException {
        // Make sure the file is not null
        if (file == null) {
            throw new IllegalArgumentException(FILE_NULL);
        }

        // Convert file to byte array
        byte[] data = new byte[(int) file.length()];
        // The buffer size comes from file.length() cast to int, so files must stay under 2 GiB.
        InputStream inputStream = new FileInputStream(file);
        // A single read fills the buffer. For an empty file the buffer has length 0, read returns
        // 0, and an empty array is returned.
        int lenght = inputStream.read(data);

        // Check EOF
        if (lenght == -1) {
            throw new IOException(EOF);
        }

        // Close stream
        inputStream.close();
        return data;
    }

    /**
     * Convert an int array to byte array.
     *
     * @param intArray the array to be converted.
     * @return return a byte array representation of the input array.
     */
    public static byte[] toByteArray(int[] intArray) {
        if (intArray == null) {
            throw new IllegalArgumentException("The argument intArray cannot be null.");
        }

        // Four bytes per int in ByteBuffer's default big-endian order: {1, 256} gives 00 00 00 01
        // 00 00 01 00.
        ByteBuffer byteBuffer = ByteBuffer.allocate(intArray.length * (Integer.SIZE / 8));
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.put(intArray);

        // The int view writes through to this backing array, so it already holds the converted
        // bytes.
        return byteBuffer.array();
    }

    /**
     * Transfer bytes from an {@link InputStream} to an {@link OutputStream}.
     *
     * @param in  the {@link InputStream} to read from.
     * @param out the {@link OutputStream} to write to.
     */
    public static void copyTo(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[BUFFER_SIZE];

        int bytesReadNum;
        // Only the bytes read in each pass are written, so a short final read copies no stale
        // buffer bytes. Neither stream is closed here.
        while ((bytesReadNum = in.read(buffer)) != -1) {
            out.write(buffer, 0, bytesReadNum);
        }
    }

    /**
     * Converts small image to byte array.
     *
     * @param image the image to be converted.
     * @return return the input array of bytes.
     */
    public static ByteArrayInputStream compressSmallImageToByteArray(Bitmap image) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting. The encoded image is held in memory twice: once
        // in the output stream and once in the copy returned by toByteArray.
        image.compress(Bitmap.CompressFormat.JPEG, 100, arrayOutputStream);

        return new ByteArrayInputStream(arrayOutputStream.toByteArray());
    }

    /**
     * Save image in a public directory.
     *
     * @param activity the application context.
     * @param image    the image to be saved.
     */
    public static void saveBitmap(Activity activity, Bitmap image, String sufix) throws IOException {
        // The path is external files dir, separator, "picture_", sufix and ".jpg". For example,
        // sufix 7 gives dir/picture_7.jpg. An existing file with that name is overwritten.
        @SuppressWarnings("ConstantConditions")
        final String file = String.format(Util.PICTURE_FILE_PATTERN, activity.getExternalFilesDir(null), File.separator, sufix);
        final FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }


    /**
     * Save image in a private directory.
     *
     * @param activity the application context.
     * @param image    the image to be saved.
     */
    public static String saveBitmapInPrivateLocation(Activity activity, Bitmap image, String sufix) throws IOException {
        // The private files dir is used, and the name is sufix plus ".jpg". The full path is
        // returned so callers can read the file back.
        final String file = String.format(Util.JPG_FILE_PATTERN, activity.getFilesDir(), File.separator, sufix);
        final FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /**
     * Save data in a private directory.
     *
     * @param activity the application context.
     * @param data     the data to be saved.
     * @throws IOException when there's an error saving the file.
     */
    public static String saveJpgInPrivateLocation(Activity activity, byte[] data, String sufix) throws IOException {
        return saveInPrivateLocation(activity, data, sufix, JPG_FILE_PATTERN);
    }

    /**
     * Save data in a private directory.
     *
     * @param activity the application context.
     * @param data     the data to be saved.
     * @throws IOException when there's an error saving the file.
     */
    public static String saveTxtInPrivateLocation(Activity activity, byte[] data, String sufix) throws IOException {
        return saveInPrivateLocation(activity, data, sufix, TXT_FILE_PATTERN);
    }

    /**
     * Save data in a private directory.
     *
     * @param activity the application context.
     * @param data     the data to be saved.
     * @throws IOException when there's an error saving the file.
     */
    public static String saveMp4InPrivateLocation(Activity activity, byte[] data, String sufix) throws IOException {
        return saveInPrivateLocation(activity, data, sufix, MP4_FILE_PATTERN);
    }

    /**
     * Save data in a private directory.
     *
     * @param activity the application context.
     * @param data     the data to be saved.
     * @throws IOException when there's an error saving the file.
     */
    public static String saveVttInPrivateLocation(Activity activity, byte[] data, String sufix) throws IOException {
        return saveInPrivateLocation(activity, data, sufix, VTT_FILE_PATTERN);
    }

    /**
     * Delete files from private location.
     *
     * @param context the application context.
     */
    public static void deletePrivateLocation(Context context) {
        // Removes everything under getFilesDir, including files written by the private save
        // methods, and then tries to delete the directory itself.
        deleteRecursive(context.getFilesDir());
    }

    /**
     * Delete recursive files from location.
     *
     * @param fileOrDirectory the file or directory to delete.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Recursive check on files
        if (fileOrDirectory.isDirectory()) {
            // Children go first because File.delete does not remove a non-empty directory.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        // Delete file
        fileOrDirectory.delete();
    }

    /**
     * Save bitmap in public location.
     *
     * @param activity the application context.
     * @param image    the bitmap to be saved.
     * @param filename the filename.
     * @throws IOException when there's an error saving the file.
     */
    public static String saveBitmapInPublicLocation(Activity activity, Bitmap image, String filename) throws IOException {
        // Plain concatenation, not a pattern: filename is used as given and no extension is added,
        // although the data is written as PNG.
        final String file = activity.getExternalFilesDir(null) + File.separator + filename;
        final FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * Save data in public location
     *
     * @param activity the application context.
     * @param data     the data to be saved.
     * @throws IOException when there's an error saving the file.
     */
    public static String saveInPublicLocation(Activity activity, byte[] data, String sufix) throws IOException {
        // No extension is added. For example, sufix 7 gives dir/raw_7 under the external files
        // dir.
        final String file = String.format(Util.RAW_FILE_PATTERN, activity.getExternalFilesDir(null), File.separator, sufix);
        final FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /**
     * Save data in private location.
     *
     * @param activity the application context.
     * @param data     the data to be saved.
     * @param pattern  file pattern to be used.
     * @return String the String representing the file path.
     * @throws IOException when there's an error saving the file.
     */
    private static String saveInPrivateLocation(Activity activity, byte[] data, String sufix, String pattern) throws IOException {
        // The pattern takes three arguments in this order: directory, separator, sufix. For
        // example, TXT_FILE_PATTERN with sufix log gives dir/log.txt. An existing file is
        // overwritten.
        final String file = String.format(pattern, activity.getFilesDir(), File.separator, sufix);
        final FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    //endregion

}
