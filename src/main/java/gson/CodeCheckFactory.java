/*
 * Gson factory that unwraps an envelope holding code and message. When code is not "success",
 * reading throws ApiException2 with both values. Otherwise the data member is handed to the next
 * adapter for the requested type. Objects lacking either key, and non-object values, pass through
 * whole, and writing only delegates.
 */
package gson;

import exception.ApiException2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class CodeCheckFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the inner binding of data does not unwrap a
        // second time.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        TypeAdapter<T> typeAdapter = new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // The whole value is read as a tree first, so the envelope can be inspected before
                // binding to the type.
                JsonElement result = elementAdapter.read(in);
                if (result.isJsonObject()) {
                    JsonObject jsonObject = result.getAsJsonObject();
                    if (jsonObject.has("code") && jsonObject.has("message")) {
                        // Both fields are read with getAsString, so {"code":"E1","message":"bad"}
                        // throws ApiException2("E1", "bad").
                        if (!jsonObject.get("code").getAsString().equals("success")) {
                            String errorCode = jsonObject.get("code").getAsString();
                            String message = jsonObject.get("message").getAsString();
                            throw new ApiException2(errorCode, message);
                        }
                        result = jsonObject.get("data");
                        // A missing or JSON null "data" becomes an empty object, so the delegate
                        // builds an empty instance rather than returning null.
                        if (result == null || result == JsonNull.INSTANCE) result = new JsonObject();
                    }
                }
                return delegate.fromJsonTree(result);
            }
        };
        // nullSafe makes a JSON null read as null before any envelope check runs.
        return typeAdapter.nullSafe();
    }
}
