/*
 * Prepares a camera capture intent that writes into a new JPEG in the public Pictures directory,
 * then lets the caller read that path and ask the media scanner to index it. createCaptureIntent
 * must run before getCurrentPhotoPath or notifyMediaScanner, because it alone sets
 * currentPhotoPath. One instance is shared across the process.
 */
package cn.sylatec.library.dxycore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import app.core.AppCore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCaptureHelper {

  private static ImageCaptureHelper instance;
  private Context context;
  private String currentPhotoPath;

  /**
   * The first caller's context is kept, and later contexts are ignored.
   */
  public static ImageCaptureHelper getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCaptureHelper(context);
    }
    return instance;
  }

  private ImageCaptureHelper(Context context) {
    this.context = context;
  }

  private File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // createTempFile adds random characters after this prefix, so two captures in the same second
    // still get distinct names.
    String imageFileName = "IMG_" + timeStamp + "_";
    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    // Must create storage directory if needed
    if (!storageDir.exists() && !storageDir.mkdir()) {
      throw new IOException();
    }

    File image = File.createTempFile(imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    );

    // Remember the path of the new file
    currentPhotoPath = image.getAbsolutePath();
    return image;
  }

  public Intent createCaptureIntent() throws IOException {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Ensure that there's a camera activity to handle the intent
    if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
      // Create the File where the photo should go
      File photoFile = createImageFile();
      // Continue only if the File was successfully created
      if (photoFile != null) {
        // Reached only when a camera app resolves. Otherwise the intent is returned with no output
        // Uri, and no file is created.
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The Uri comes from the FileProvider registered under AppCore.fileProviderAuthority. A
        // file outside that provider's configured paths makes getUriForFile throw.
        Uri photoUri = FileProvider.getUriForFile(context, AppCore.fileProviderAuthority, photoFile);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

      }
    }
    return takePictureIntent;
  }

  public void notifyMediaScanner() {
    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    File f = new File(currentPhotoPath);
    Uri contentUri = Uri.fromFile(f);
    mediaScanIntent.setData(contentUri);
    context.sendBroadcast(mediaScanIntent);
  }

  public String getCurrentPhotoPath() {
    return this.currentPhotoPath;
  }

}
