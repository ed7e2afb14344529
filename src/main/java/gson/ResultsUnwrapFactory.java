/*
 * Gson factory that checks an object carrying success plus results, errorCode or message. The
 * object goes to ResponseChecker.checkSuccess first. Then results, if present, or else the whole
 * object, is bound by the next adapter. Any other input binds unchanged, and writing only
 * delegates.
 */
package gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import net.ResponseChecker;

import java.io.IOException;

public class ResultsUnwrapFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        TypeAdapter<T> result = new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement result = elementAdapter.read(in);
                if (result.isJsonObject()) {
                    JsonObject jsonObject = result.getAsJsonObject();
                    // success is required on every branch, so an object with results but no
                    // success is neither checked nor unwrapped.
                    if ((jsonObject.has("results") || jsonObject.has("errorCode") || (jsonObject.has("message") && jsonObject.has("success"))) && jsonObject.has("success")) {
                        // The check runs on the full envelope before results is pulled out, so any
                        // failure it raises comes before binding.
                        ResponseChecker.checkSuccess(jsonObject);
                        if (jsonObject.has("results")) {
                            result = jsonObject.get("results");
                        }
                    }
                }
                return delegate.fromJsonTree(result);
            }
        };
        // A JSON null reads as null without the check.
        return result.nullSafe();
    }
}
