/*
 * Reads arbitrary JSON into plain Java values through Gson: arrays become ArrayList, objects
 * become HashMap keyed by member name, and strings, booleans and nulls map directly. read calls
 * itself for each nested element, so each call consumes exactly one value from the stream.
 */
package com.tortemex.fread.framework.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectTypeAdapter extends TypeAdapter<Object> {

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        // 未实现序列化
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                reader.beginArray();
                while (reader.hasNext()) {
                    list.add(read(reader));
                }
                reader.endArray();
                return list;

            case BEGIN_OBJECT:
                Map<String, Object> map = new HashMap<>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // A repeated member name overwrites the earlier value, so the last one wins.
                    map.put(reader.nextName(), read(reader));
                }
                reader.endObject();
                return map;

            case STRING:
                return reader.nextString();
            case NUMBER:
                // Numbers come back as Long when they are whole and within long range, otherwise
                // as Double: 3.0 gives 3L, 2.5 gives 2.5, and 1e20 stays a Double.
                double value = reader.nextDouble();
                if (value > Long.MAX_VALUE) {
                    return value;
                }
                long longValue = (long) value;
                if (value == longValue) {
                    return longValue;
                }
                return value;

            case BOOLEAN:
                return reader.nextBoolean();

            case NULL:
                reader.nextNull();
                return null;

            default:
                // Reached for end tokens or the end of the document, which are not values.
                throw new IllegalStateException();

        }
    }
}
