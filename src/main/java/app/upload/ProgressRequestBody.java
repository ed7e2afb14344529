/*
 * Wraps a RequestBody so that each chunk written to the network reports the running byte count and
 * the total to a ProgressListener. Length and content type come straight from the wrapped body.
 */
package app.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 上传进度
 */
public class ProgressRequestBody extends RequestBody {
    private RequestBody body;
    private ProgressListener listener;

    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new ProgressSink is made for each writeTo, so the count starts at zero if OkHttp
        // writes the body again.
        BufferedSink bufferedSink = Okio.buffer(new ProgressSink(sink));
        body.writeTo(bufferedSink);
        // The flush pushes the bytes still held in the buffer through ProgressSink, so the last
        // chunk is written and reported.
        bufferedSink.flush();
    }

    /**
     * 进度回调接口
     */
    public interface ProgressListener {
        /**
         * contentLength is the total length, or -1.
         */
        void onProgress(long bytesWritten, long contentLength);
    }

    /**
     * 重写调用实际的sink的write方法
     */
    private class ProgressSink extends ForwardingSink {

        //当前写入字节数
        private long bytesWritten = 0;

        public ProgressSink(Sink sink) {
            super(sink);
        }

        private long getContentLength() {
            try {
                return body.contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // -1 also covers a failed length lookup, matching the unknown-length case the listener
            // is told about.
            return -1;
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            //增加当前写入的字节数
            bytesWritten += byteCount;
            // Called on the thread writing the request body, once per chunk that reaches the sink.
            listener.onProgress(bytesWritten, getContentLength());
        }
    }

    public RequestBody getBody() {
        return body;
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }
}
