/*
 * Helps with files on external storage in three ways: writing API log text into a log directory,
 * resolving a content URI to a MediaStore file path, and shrinking an image into a temporary PNG.
 * doPNGCompress runs getBitmap on a background thread with the IMAGE_MAX_* limits and writes the
 * result to PATH_TEMP_JPEG_IMAGE. It then reports the path and byte length on the main thread.
 * Every call shares that one temp path, so a later compression overwrites an earlier result.
 * copyStream closes both streams it is given, and saveToLogFile relies on this to close its
 * output.
 */
package com.ixvetec.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.ixvetec.BrandConstants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileUtils {

    /**
     * These limits are not final and are read each time doPNGCompress is called, so changing them
     * affects later compressions. IMAGE_MAX_SIZE is compared with the source file's length in
     * bytes.
     */
    public static int IMAGE_MAX_WIDTH = 1920;
    public static int IMAGE_MAX_HEIGHT = 1200;
    public static int IMAGE_MAX_SIZE = 500000;

    public static final String PATH_TEMP_JPEG_IMAGE = new File(Environment.getExternalStorageDirectory(), "ixvetec_temp_upload.png").getPath();

    public interface CompressListener {
        void onCompleted(String tempFilePath, long fileSize);
    }

    /**
     * Returns null when external storage is not mounted. The result of mkdirs is not checked, so
     * saveToLogFile rechecks that the directory exists and is writable.
     */
    private static File getLogsDirectory() {
        File logsDir = null;

        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            logsDir = new File(Environment.getExternalStorageDirectory(), "vbLogs");
            if (!logsDir.exists())
                logsDir.mkdirs();

        }
        return logsDir;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        int BUFFER = 2048;
        byte[] data = new byte[BUFFER];

        try {
            // Copies in 2048-byte chunks until read returns -1. Both streams are closed in finally
            // even if a read or write throws, so the caller hands over ownership of them.
            for (int count; (count = in.read(data, 0, BUFFER)) != -1; ) {
                out.write(data, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static File saveToLogFile(final String arg, final String apiMethod, long execEnd) throws IOException {
        File logsDirectory = getLogsDirectory();
        if (null == logsDirectory || !logsDirectory.exists() || !logsDirectory.canWrite()) {
            throw new FileNotFoundException("Unable to access logs dir "
                    + (logsDirectory == null ? null : logsDirectory.getAbsolutePath()));
        }

        Calendar gregorianCalendar = GregorianCalendar.getInstance();
        gregorianCalendar.setTimeInMillis(execEnd);
        gregorianCalendar.getTime();

        // Calendar.MONTH is zero-based, and hour, minute and millisecond are joined with no
        // separator. For example, 5 March at 14:07 with 89 ms gives 2.5.14789.
        String timeStamp = gregorianCalendar.get(Calendar.MONTH) + "."
                + gregorianCalendar.get(Calendar.DAY_OF_MONTH) + "."
                + gregorianCalendar.get(Calendar.HOUR_OF_DAY)
                + gregorianCalendar.get(Calendar.MINUTE)
                + gregorianCalendar.get(Calendar.MILLISECOND);

        final String logFileName = BrandConstants.API_KEY + "-" + apiMethod + "-" + timeStamp + ".txt";

        File logFile = new File(logsDirectory, logFileName);
        // FileOutputStream replaces any existing file with the same name, and copyStream closes
        // it.
        FileOutputStream fOut = new FileOutputStream(logFile);

        // getBytes encodes with the platform default charset.
        InputStream inputStream = new ByteArrayInputStream(arg.toString().getBytes());

        copyStream(inputStream, fOut);

        return logFile;
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID = null;

        try {
            // A document id such as image:42 yields 42 after the split. A URI that is not a
            // document URI, or an id without a colon, throws and falls back to the URI path.
            wholeID = DocumentsContract.getDocumentId(uri);
            wholeID = wholeID.split(":")[1];
        } catch (Exception e) {
            wholeID = uri.getPath();
        }

        String[] column = {MediaStore.Images.Media.DATA};

        String sel = MediaStore.Images.Media._ID + "=?";

        // Looks up the DATA column of the image whose _ID matches. If no row matches, the initial
        // empty string is returned.
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{wholeID}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

    public static void doPNGCompress(final String sourceFilePath, final CompressListener compressListener) {
        // A dedicated single-thread executor runs this one task. Calling shutdown after submitting
        // lets the task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new AsyncTask<Integer, Object, Boolean>() {
            // params carry IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT and IMAGE_MAX_SIZE in that order, as
            // passed to executeOnExecutor.
            protected Boolean doInBackground(Integer... params) {
                File file = null;
                Bitmap bitmap;
                try {
                    file = new File(PATH_TEMP_JPEG_IMAGE);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                    int quality = 100;
                    bitmap = getBitmap(sourceFilePath, params[0], params[1], params[2]);
                    // Exceptions are only printed. On failure onPostExecute deletes the temp file
                    // and reports the path with a length of zero.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so the quality value does not change the output. A null
                        // bitmap from getBitmap throws here and is caught below, which gives
                        // false.
                        return bitmap.compress(compressFormat, quality, out);
                    } finally {
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread, after doInBackground returns.
                File file = new File(PATH_TEMP_JPEG_IMAGE);
                if (!result) {
                    file.delete();
                }
                compressListener.onCompleted(PATH_TEMP_JPEG_IMAGE, file.length());
            }
        }
                .executeOnExecutor(executor, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT, IMAGE_MAX_SIZE);
        executor.shutdown();
    }

    /**
     * Scales only through inSampleSize, so the result is a power-of-two reduction of the source
     * rather than an exact size.
     */
    public static Bitmap getBitmap(String filePath, int maxWidth, int maxHeight, int maxSize) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Getting MaxWidth and Height: only lower size, never go up
        int dstWidth = options.outWidth;
        int dstHeight = options.outHeight;

        File imageFile = new File(filePath);
        long actualBitmapSize = imageFile.length();

        // calculation MaxWidth and Height for bigger than maxSize
        if (actualBitmapSize > maxSize) {
            // Estimates the target size from the file size. For example, a 3,000,000-byte
            // 2000x1000 file with maxSize 500000 gives 0.625 bytes per pixel, 800000 target pixels
            // and a factor of 0.4, so the target is 800x400.
            double pixels = (double) (dstWidth * dstHeight);
            double bytesperpixel = (double) actualBitmapSize / pixels / 2.4;
            double targetpixels = ((double) maxSize / bytesperpixel);
            double factor = targetpixels / pixels;
            dstWidth = (int) ((double) dstWidth * factor);
            dstHeight = (int) ((double) dstHeight * factor);
        }

        // Limit the longer side to its maximum, keeping the aspect ratio
        if ((options.outWidth > options.outHeight) && (options.outWidth > maxWidth)) {
            dstWidth = Math.min(dstWidth, maxWidth);
            dstHeight = Math.min(dstHeight, (int) ((1.0d * maxWidth / options.outWidth) * options.outHeight));
        } else if ((options.outHeight > options.outWidth) && (options.outHeight > maxHeight)) {
            dstWidth = Math.min(dstWidth, (int) ((1.0d * maxHeight / options.outHeight) * options.outWidth));
            dstHeight = Math.min(dstHeight, maxHeight);
        }

        // Find the power-of-two sample size that brings the image below the target dimensions
        int tempHeight = options.outHeight;
        int tempWidth = options.outWidth;
        int size = 1;
        // Halves until both sides fall below their targets. In the example, 2000x1000 becomes
        // 1000x500 and then 500x250, giving a sample size of 4. The > 0 checks end the loop when
        // halving reaches zero or when the bounds are not positive.
        while ((tempWidth >= dstWidth || tempHeight >= dstHeight) && tempWidth > 0 && tempHeight > 0) {
            tempWidth /= 2;
            tempHeight /= 2;
            size *= 2;
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = size;
        // The second decode, without inJustDecodeBounds, loads the pixels at the chosen sample
        // size.
        Bitmap scaledBitmap = BitmapFactory.decodeFile(filePath, options2);
        return scaledBitmap;
    }
}
