/*
 * Base for JSON values. Type checks use instanceof, and the as-casts throw IllegalStateException
 * with the value's JSON text when the type is wrong. toString writes the value through a lenient
 * JsonWriter into a string.
 */
package app.ads2;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonValue {

    public boolean isArrayValue() {
        return this instanceof JsonArray;
    }

    public JsonArray asArray() {
        if (!isArrayValue()) {
            throw new IllegalStateException("Not a JSON Array: " + this);
        }
        return (JsonArray) this;
    }

    public JsonObject asObject() {
        if (!isObjectValue()) {
            throw new IllegalStateException("Not a JSON Object: " + this);
        }
        return (JsonObject) this;
    }

    public JsonPrimitive asPrimitive() {
        if (!isPrimitiveValue()) {
            throw new IllegalStateException("Not a JSON Primitive: " + this);
        }
        return (JsonPrimitive) this;
    }

    public boolean isNullValue() {
        return this instanceof JsonNull;
    }

    public boolean isObjectValue() {
        return this instanceof JsonObject;
    }

    public boolean isPrimitiveValue() {
        return this instanceof JsonPrimitive;
    }


    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.setLenient(true);
            JsonWriters.write(this, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

}
