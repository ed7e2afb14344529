/*
 * Decodes image files with power-of-two downsampling, re-encodes them as PNG or JPEG into another
 * directory, and writes bitmaps to files or the system album. compressImages reads each file
 * through decodeSampledStream. That method buffers the whole stream and gets an inSampleSize from
 * computeSampleOptions, which first decodes only the bounds. The bitmap then goes to saveBitmap,
 * which recycles it after writing. clearDirectory and clearFileTree delete entries beneath a path.
 */
package app.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * 压缩图片
	 * 
	 * @param filenames 源文件路径
	 * @param destDir 输出目录
	 * @param quality 压缩质量
	 * @return 压缩后的文件路径，失败的位置为null
	 */
	public static String[] compressImages(String[] filenames, String destDir,
			int minWidth, int minHeight, int quality) {
		// The output array lines up with the input by index. An entry stays null only when an
		// exception reaches this loop for that file. saveBitmap catches its own IO errors, so a
		// path can be recorded even when saveBitmap returned 0.
		String[] newFilenames = new String[filenames.length];
		for (int i = 0; i < filenames.length; i++) {
			String filename = filenames[i];
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(new File(filename));
				// decodeSampledStream closes fis itself, so the close in finally is a second
				// close. A null bitmap makes saveBitmap write nothing.
				Bitmap originalImage = decodeSampledStream(fis, minWidth,
						minHeight);
				String name = filename.substring(filename.lastIndexOf('/') + 1);
				// Takes everything after the first dot in the name: photo.png gives PNG and is
				// saved as PNG, while a.b.png gives B.PNG and falls to JPEG like every other
				// suffix.
				String suffix = name.substring(name.indexOf('.') + 1)
						.toUpperCase().trim();

				if (suffix.equals("PNG")) {
					saveBitmap(originalImage, destDir + "/" + name, quality,
							Bitmap.CompressFormat.PNG);
				} else {
					saveBitmap(originalImage, destDir + "/" + name, quality,
							Bitmap.CompressFormat.JPEG);
				}
				// The output keeps the source file name, so files with the same name from
				// different folders overwrite each other in destDir.
				newFilenames[i] = destDir + "/" + name;
			} catch (Exception e) {
				// skip this file
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}

		return newFilenames;
    }
	
	/**
	 * 根据传入的最大宽度及输入流产生缩略图
	 * 
	 * @param is
	 *            输入流
	 * @param largestWidth
	 *            最大宽度
	 */
	public static Bitmap decodeSampledStream(InputStream is, int largestWidth,
			int largestHeight) {

		if (is == null) {
			return null;
		}

		try {
			Bitmap resultBitmap = null;
			// The whole stream is buffered because the bytes are decoded twice, once for bounds
			// and once in full, and a stream can only be read once.
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			int readNum = 0;
			while ((readNum = is.read(buffer)) != -1) {
				baos.write(buffer, 0, readNum);
			}
			byte[] temp = baos.toByteArray();
			baos.close();
			is.close();
			if (temp != null) {
				BitmapFactory.Options options = computeSampleOptions(temp,
						largestWidth, largestHeight);
				resultBitmap = BitmapFactory.decodeByteArray(temp, 0,
						(temp).length, options);
			}

			return resultBitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static BitmapFactory.Options computeSampleOptions(byte[] temp,
			int largestWidth, int largestHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(temp, 0, temp.length, opts);

		// Calculate sample size as a power of two
		int originalWidth = opts.outWidth;
		int originalHeight = opts.outHeight;

		int sampleSize = 1;
		// Both sides are compared against their limits, and the ratio uses the side that exceeds
		// its limit most. Example: 4000 wide, limit 1000: log(0.25)/log(0.5)=2, so
		// sampleSize is 4.
		if (originalWidth > largestWidth || originalHeight > largestHeight) {
			// min picks the side that is furthest over its limit. With a width of 1500 and a limit
			// of 1000 the ratio is 0.667 and the exponent 0.585 rounds to 1, so sampleSize is 2.
			// With 1200 the exponent 0.263 rounds to 0, so sampleSize stays 1 and the decoded
			// image remains larger than the limit.
			sampleSize = (int) Math
					.pow(2, (int) Math.round(Math.log(Math.min(largestWidth
							/ (double) originalWidth, largestHeight
							/ (double) originalHeight))
							/ Math.log(0.5)));
		}

		// Prepare options for a full decode with inSampleSize set
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return opts;
	}

	public static Long saveAsJpeg(Bitmap image, String fileName) {
		return saveBitmap(image, fileName, 90, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 保存Bitmap到文件
	 * 
	 * @return 文件大小，失败时为0
	 */
	public static Long saveBitmap(Bitmap image, String fileName,
			int quality, Bitmap.CompressFormat aFormat) {
		// The result stays 0 for a null image, an empty fileName or a caught IO error.
		Long fileSize = 0L;
		try {
			if (image != null && !TextUtils.isEmpty(fileName)) {

				File imageFile = new File(fileName);
				FileOutputStream out = null;
				out = new FileOutputStream(imageFile);
				boolean isCompressed = image.compress(aFormat, quality, out);
				if (isCompressed) {
					out.flush();
					out.close();
				}

				// The bitmap is recycled even if compress returned false, so callers must not use
				// it after this call.
				if (!image.isRecycled()) {
					image.recycle();
				}
				fileSize = imageFile.length();
			}
		} catch (FileNotFoundException e) {
			DebugLog.debug("Sorry, the file can not be created. "
					+ e.getMessage());
		} catch (IOException e) {
			DebugLog.debug("IOException occurred when save upload file. "
					+ e.getMessage());
		}
		return fileSize;
	}
	
	/**
	 * Acts only on the first entry that listFiles returns. A directory entry is followed down
	 * through first children by clearFileTree. A missing or empty path returns false.
	 */
	public static boolean clearDirectory(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			if (files.length > 0) {
				if (files[0].isDirectory()) {
					return clearFileTree(files[0]);
				} else {
					return files[0].delete();
				}
			}
		}

		return false;
	}
	
	/**
	 * Descends along first children until it reaches a file or an empty directory and deletes just
	 * that one, returning the delete result.
	 */
	private static boolean clearFileTree(File dir) {
		boolean result = false;
		File[] files = dir.listFiles();
		if (files.length > 0) {
			if (files[0].isDirectory()) {
				result = clearFileTree(files[0]);
			} else {
				result = files[0].delete();
			}
		} else {
			result = dir.delete();
		}
		return result;
	}

	/**
	 * 保存到系统相册
	 *
	 * @return the MediaStore uri of the saved picture; null when the store refused it
	 */
	public static String saveToAlbum(Context context, Bitmap bitmap) {
		return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				"IMG_" + System.currentTimeMillis(), null);
	}

	/**
	 * 保存到应用缓存目录的 JPEG 文件
	 *
	 * @return the file path
	 */
	public static String saveToFile(Context context, Bitmap bitmap) throws IOException {
		File dir = new File(context.getCacheDir(), "screenshot");
		// exists is checked first so that an existing directory is not treated as a mkdirs
		// failure.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		// The name is the current millisecond, so two saves in the same millisecond write the same
		// file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// Closing in finally runs even when compress or flush throws.
			out.close();
		}
		return file.getAbsolutePath();
	}
}
