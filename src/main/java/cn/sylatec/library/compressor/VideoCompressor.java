package cn.sylatec.library.compressor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

import parser.PayResultParser;

/**
 * Writes a video again as a plain mp4: the video track, and the sound when the settings keep it, are
 * copied sample by sample into a new container, which drops the source's other tracks and metadata.
 */
public class VideoCompressor {

    private static final VideoCompressor INSTANCE = new VideoCompressor();

    private VideoCompressor() {
    }

    public static VideoCompressor getInstance() {
        return INSTANCE;
    }

    /**
     * @return outPath, once the copy is written
     * @throws IOException when the source cannot be read, has no video track, or the copy cannot be written
     */
    public String compressVideo(String inPath, String outPath, PayResultParser settings) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(inPath);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            boolean hasVideo = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                boolean video = mime != null && mime.startsWith("video/");
                boolean audio = mime != null && mime.startsWith("audio/");
                outTracks[i] = -1;
                if (video || (audio && settings.isKeepAudio())) {
                    extractor.selectTrack(i);
                    outTracks[i] = muxer.addTrack(format);
                    hasVideo |= video;
                }
            }
            if (!hasVideo) {
                throw new IOException("no video track in " + inPath);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(settings.getBufferSize());
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return outPath;
        } catch (IllegalStateException | IllegalArgumentException e) {
            throw new IOException(e);
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ignored) {
                    // a muxer that never started cannot be stopped on release
                }
            }
        }
    }
}
