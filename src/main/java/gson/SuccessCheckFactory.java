/*
 * Gson factory that throws NetworkException with the server message when an object has success set
 * to false and has a message. Any other input, including a passing envelope, is bound whole by the
 * next adapter. Writing only delegates.
 */
package gson;

import exception.NetworkException;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class SuccessCheckFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        TypeAdapter<T> typeAdapter = new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement result = elementAdapter.read(in);
                if (result.isJsonObject()) {
                    JsonObject jsonObject = result.getAsJsonObject();
                    if (jsonObject.has("success")) {
                        // A false success without a message is not treated as an error here and
                        // falls through to normal binding.
                        if (!jsonObject.get("success").getAsBoolean()) {
                            if (jsonObject.has("message")) {
                                String message = jsonObject.get("message").getAsString();
                                // Because this is an IOException, it leaves through the declared
                                // throws clause of read.
                                throw new NetworkException(message);
                            }
                        }
                    }
                }
                // Unlike the other factories, no field is unwrapped, so the target type also sees
                // success and message.
                return delegate.fromJsonTree(result);
            }
        };
        return typeAdapter.nullSafe();
    }
}
