// Stand-in for Bugtags (com.bugtags.library.obfuscated.JsonWriter): writes JSON to a Writer,
// handing on to the platform's android.util.JsonWriter.
package com.bugtags.library.obfuscated;

import java.io.IOException;
import java.io.Writer;

public class JsonWriter {

    private final android.util.JsonWriter writer;

    public JsonWriter(Writer out) {
        writer = new android.util.JsonWriter(out);
    }

    public JsonWriter beginArray() throws IOException {
        writer.beginArray();
        return this;
    }

    public JsonWriter endArray() throws IOException {
        writer.endArray();
        writer.flush();
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        writer.value(value);
        return this;
    }
}
