package app.net;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;
import okio.ByteString;

/** A request body holding bytes already written (okhttp's RequestBody.create for a ByteString). */
public final class RequestBody extends okhttp3.RequestBody {

    public final MediaType contentType;
    public final ByteString content;

    public RequestBody(MediaType contentType, ByteString content) {
        this.contentType = contentType;
        this.content = content;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return content.size();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
    }
}
