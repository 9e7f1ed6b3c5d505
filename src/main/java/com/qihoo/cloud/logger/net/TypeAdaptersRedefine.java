/*
 * Tolerant Gson adapters: GsonHelper registers STRING, INTEGER and listDeserializer so that nulls
 * and mismatched types become empty defaults instead of failing the parse. DOUBLE applies the same
 * rules using nextDouble.
 */
package com.qihoo.cloud.logger.net;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public final class TypeAdaptersRedefine {

    public static final String STRING_EMPTY = "";
    public static final int INTEGER_EMPTY = 0;

    public static final TypeAdapter<String> STRING = new TypeAdapter<String>() {

        @Override
        public String read(JsonReader in) {
            try {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    // A JSON null reads as "" rather than null, so String values parsed through
                    // this adapter are never null.
                    return STRING_EMPTY;
                }
                // nextString also accepts numbers and returns their text, so 42 reads as "42"; a
                // boolean or object token makes it throw, rewrapped as JsonSyntaxException.
                String value = in.nextString();
                return value.length() > 0 ? value : STRING_EMPTY;
            } catch (Exception e) {
                throw new JsonSyntaxException(e);
            }
        }

        @Override
        public void write(JsonWriter writer, String value) {
            try {
                if (value == null) {
                    // A null String is written as "" instead of JSON null.
                    writer.value(STRING_EMPTY);
                    return;
                }
                writer.value(value);
            } catch (Exception e) {
                // Write errors are printed and not rethrown.
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered for Integer only, since it reads with nextInt; other Number types keep Gson's own
     * adapters. Null reads as 0, and so does any quoted value.
     */
    public static final TypeAdapter<Number> INTEGER = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            System.out.println(in.peek() + " ----->");
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return INTEGER_EMPTY;
            }
            if (in.peek() == JsonToken.STRING) {
                in.nextString();
                return INTEGER_EMPTY;
            }
            // nextInt throws NumberFormatException when the number is not an exact int, for
            // example 1.5 or 3000000000.
            return in.nextInt();
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                // A null value is written as 0, not as JSON null.
                out.value(INTEGER_EMPTY);
                return;
            }
            out.value(value);
        }
    };

    /**
     * Same rules as INTEGER but reads the number as a double, so 1.5 stays 1.5; null and quoted
     * values still give the Integer 0.
     */
    public static final TypeAdapter<Number> DOUBLE = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return INTEGER_EMPTY;
            }
            if (in.peek() == JsonToken.STRING) {
                in.nextString();
                return INTEGER_EMPTY;
            }
            return in.nextDouble();
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            if (value == null) {
                out.value(INTEGER_EMPTY);
                return;
            }
            out.value(value);
        }
    };

    public static final JsonDeserializer listDeserializer = new JsonDeserializer<List<?>>() {

        @Override
        public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Registered for List and its subtypes: an array is parsed by a fresh plain Gson with
            // the target type, so the tolerant String and Integer rules above do not apply to its
            // elements; any other element, such as an object or a string, gives an empty immutable
            // list.
            if (json.isJsonArray()) {
                return new Gson().fromJson(json, typeOfT);
            }
            return Collections.emptyList();
        }
    };
}
