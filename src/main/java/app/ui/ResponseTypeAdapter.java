/*
 * Gson adapter for ReturnStatus objects, passing its Gson and the FieldReader or IndexedNameWriter
 * into ReturnStatus's own readFields and write methods. A JSON null reads as Java null, and a Java
 * null writes as JSON null.
 */
package app.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class ResponseTypeAdapter extends TypeAdapter implements ResponseSerializer {

    private Gson gson;
    private FieldReader serializer;
    private IndexedNameWriter deserializer;

    public ResponseTypeAdapter(Gson gson, FieldReader serializer, IndexedNameWriter deserializer) {
        this.gson = gson;
        this.serializer = serializer;
        this.deserializer = deserializer;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Any non-null value must be a ReturnStatus, or this cast throws ClassCastException.
        ReturnStatus responseValue = (ReturnStatus) value;
        responseValue.write(gson, out, deserializer);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token is consumed so the reader moves past it.
            in.skipValue();
            return null;
        }
        ReturnStatus returnStatus = new ReturnStatus();
        returnStatus.readFields(gson, in, serializer);
        return returnStatus;
    }
}
