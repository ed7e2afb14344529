/*
 * Compresses the local file of one media entity into a new temporary .mp4 under the cache
 * directory's "outputs" folder through the VideoCompressor singleton. On success it marks the same
 * entity as compressed, stores the output path on it and returns it. If creating the file fails it
 * shows a toast and returns null, and if compression throws IOException it also returns null.
 */
package cn.sylatec.library.compressor;

import android.content.Context;
import android.widget.Toast;

import cn.sylatec.library.compressor.model.MediaEntity;

import parser.PayResultParser;

import java.io.File;
import java.io.IOException;

/**
 * @package: cn.sylatec.library.compressor.
 * @description: MediaCompressor.
 */
public class MediaCompressor {

    /**
     * A null entity is rejected with IllegalArgumentException before any file is touched.
     */
    public MediaEntity compress(Context context, MediaEntity onProcessorListener, CompressorOption option) {
        if (onProcessorListener == null) {
            throw new IllegalArgumentException("The onProcessorListener can not be null");
        }
        File outputfile;
        try {
            File localFile = new File(context.getCacheDir(), "outputs");
            // The result of mkdir is ignored; if the folder already exists it returns false and
            // createTempFile still proceeds.
            localFile.mkdir();
            // createTempFile puts a generated part between "compress" and ".mp4", so repeated
            // calls get distinct files.
            outputfile = File.createTempFile("compress", ".mp4", localFile);
        } catch (IOException ioe) {
            Toast.makeText(context, "Failed to create temporary file.", Toast.LENGTH_LONG).show();
            return null;
        }

        try {
            String outPath = VideoCompressor.getInstance().compressVideo(onProcessorListener.getLocalPath(), outputfile.getAbsolutePath(), PayResultParser.create());
            onProcessorListener.setCompressed(true);
            onProcessorListener.setCompressPath(outPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return onProcessorListener;
    }

}
