/*
 * Shrinks an image file for upload. compressImage reads the file, and decodeSampledBitmap buffers
 * its bytes and decodes a bitmap downsampled by the power-of-two factor from computeSampleOptions.
 * saveBitmap then writes that bitmap into a temp folder under the public Pictures directory at the
 * given quality and recycles it.
 */
package feedback.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressor {

    private static BitmapFactory.Options computeSampleOptions(byte[] imageBuff, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBuff, 0, imageBuff.length, options);

        int sampleSize = 1;
        if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
            // The larger side is compared with maxWidth only, while maxHeight serves just as a
            // trigger. For a 4000x3000 image with maxWidth 1000, ln(0.25)/ln(0.5) is 2, so
            // sampleSize is 4 and the result is about 1000x750.
            double heightRatio = Math.log((double) maxWidth / Math.max(options.outHeight, options.outWidth));
            sampleSize = (int) Math.pow(2, (int) Math.round(heightRatio / Math.log(0.5d)));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * Buffers the whole stream because the bytes are decoded twice. Returns null for a null
     * stream, a read error or undecodable data.
     */
    private static Bitmap decodeSampledBitmap(InputStream inputStream, int maxWidth, int maxHeight) {
        if (inputStream == null) {
            return null;
        }

        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            byte[] imageBuff = outputStream.toByteArray();
            outputStream.close();
            inputStream.close();
            if (imageBuff != null) {
                BitmapFactory.Options options = computeSampleOptions(imageBuff, maxWidth, maxHeight);
                return BitmapFactory.decodeByteArray(imageBuff, 0, imageBuff.length, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * size is the compress quality, not a byte limit; returns null only when the source can't be
     * opened or decoded.
     */
    public static File compressImage(String path, int maxWidth, int maxHeight, int size) {
        File file = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(path));
            Bitmap bitmap = decodeSampledBitmap(fis, maxWidth, maxHeight);
            if (bitmap == null) {
                return null;
            }
            // The extension is whatever follows the first dot, so a.b.png yields b.png and is
            // saved as JPEG.
            String imageName = path.substring(path.lastIndexOf('/') + 1);
            String extension = imageName.substring(imageName.indexOf('.') + 1);
            // Keeps the source file name, so a later image with the same name overwrites this
            // file.
            File filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp");
            if (!filesDir.exists()) {
                filesDir.mkdir();
            }
            file = new File(filesDir, imageName);
            if (extension.toUpperCase().trim().equals("PNG")) {
                saveBitmap(bitmap, file, size, Bitmap.CompressFormat.PNG);
            } else {
                saveBitmap(bitmap, file, size, Bitmap.CompressFormat.JPEG);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {

                }
            }
        }
        return file;
    }

    /**
     * Recycles the bitmap, so callers must not use it afterwards; returns the file length, or 0
     * when the bitmap is null or the file can't be written.
     */
    private static Long saveBitmap(Bitmap bitmap, File f, int quality, Bitmap.CompressFormat format) {
        long fileLength = 0;
        try {
            if (bitmap == null) {
                return 0l;
            }
            FileOutputStream fos = new FileOutputStream(f);
            if (bitmap.compress(format, quality, fos)) {
                fos.flush();
                fos.close();
            }

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }

            fileLength = f.length();
        } catch (FileNotFoundException e) {
            Log.d("DXYFeedback", "Sorry, the file can not be created. " + e.getMessage());
        } catch (IOException e) {
            Log.d("DXYFeedback", "IOException occurred when save upload file. " + e.getMessage());
        }
        return fileLength;
    }
}
