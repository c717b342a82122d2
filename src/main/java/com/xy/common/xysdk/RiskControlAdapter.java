package com.xy.common.xysdk;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a risk-control setting that the server sends either as JSON text in a string or as a
 * JSON object/array, and keeps it as JSON text.
 */
public class RiskControlAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.BEGIN_OBJECT || token == JsonToken.BEGIN_ARRAY) {
            JsonElement element = JsonParser.parseReader(in);
            return element.toString();
        }
        return in.nextString();
    }
}
