/*
 * Builds and runs an adapter that converts Map types: create takes the key and value types from
 * the requested type, finds an adapter for each, and wraps them with a map constructor in a
 * MapAdapter. The inner MapAdapter reads the factory's complexMapKeys flag on every write, so the
 * flag fixed at construction decides the shape of all output for that factory. Reading accepts
 * either an array of [key, value] pairs or an object whose names are the keys, and both forms
 * reject a key that is seen a second time. A JSON null token is read as a null map.
 */
package app.ads2;

import com.snap.renbezo.internal.hd;
import com.snap.renbezo.internal.he;
import com.snap.renbezo.internal.ve;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MapTypeAdapterFactory implements TypeAdapterFactory {
    public final boolean complexMapKeys;
    public final ConstructorConstructor constructorFactory;

    public MapTypeAdapterFactory(ConstructorConstructor constructorFactory, boolean complexMapKeys) {
        this.constructorFactory = constructorFactory;
        this.complexMapKeys = complexMapKeys;
    }

    @Override
    public <T> TypeAdapter<T> create(Converter gson, TypeToken<T> type) {
        Type mapType = type.getType();
        Class<? super T> rawType = type.getRawType();

        // Any raw class that is not Map or a subtype of it gets null instead of an adapter, so
        // this factory only ever builds adapters for maps.
        if (!Map.class.isAssignableFrom(rawType)) {
            return null;
        }

        // The rest of create treats index 0 of this result as the key type and index 1 as the
        // value type.
        Type[] keyValueTypes = com.snap.renbezo.internal.u6_2.o(mapType,
            com.snap.renbezo.internal.u6_2.r(mapType));
        // Keys go through createKeyAdapter so boolean keys get their own adapter; values use the
        // plain one.
        TypeAdapter<?> keyAdapter = createKeyAdapter(gson, keyValueTypes[0]);
        TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(keyValueTypes[1]));

        // The constructor is chosen by the requested type, so read() fills whatever Map
        // implementation constructorFactory supplies for that type.
        ObjectConstructor<T> constructor = constructorFactory.get(type);
        return new MapAdapter(gson, keyValueTypes[0], keyAdapter,
            keyValueTypes[1], valueAdapter, constructor);
    }

    /**
     * boolean.class and Boolean.class are matched by identity, so primitive and boxed boolean keys
     * both take BOOLEAN_AS_STRING, and every other key type is resolved through the converter in
     * the same way as a value type.
     */
    public final TypeAdapter<?> createKeyAdapter(Converter gson, Type type) {
        return (type != boolean.class && type != Boolean.class) ? gson.getAdapter(
            TypeToken.get(type)) : BooleanAdapter.BOOLEAN_AS_STRING;
    }

    /**
     * A non-static inner class, because write() reads the enclosing factory's complexMapKeys, so
     * each adapter is tied to the factory instance that created it.
     */
    public final class MapAdapter<K, V> extends TypeAdapter<Map<K, V>> {
        public final TypeAdapter<K> keyAdapter;
        public final TypeAdapter<V> valueAdapter;
        public final ObjectConstructor<? extends Map<K, V>> constructor;

        public MapAdapter(Converter converter, Type keyType, TypeAdapter<K> keyAdapter,
                          Type valueType, TypeAdapter<V> valueAdapter,
                          ObjectConstructor<? extends Map<K, V>> constructor) {
            // Both adapters are wrapped once here, each with its declared type, and every later
            // read and write goes through the wrapped versions.
            this.keyAdapter = new RuntimeTypeAdapter<>(converter, keyAdapter, keyType);
            this.valueAdapter = new RuntimeTypeAdapter<>(converter, valueAdapter, valueType);
            this.constructor = constructor;
        }

        /**
         * Turns a primitive or null key tree into text: a number goes through String.valueOf (1.5
         * gives "1.5"), a boolean gives "true" or "false", a string is returned unchanged and null
         * gives "null". An array or object tree raises AssertionError, and write() only calls this
         * after checking that no key tree is an array or object.
         */
        public final String keyToString(JsonValue jsonValue) {
            if (jsonValue.isPrimitiveValue()) {
                JsonPrimitive primitive = jsonValue.asPrimitive();
                if (primitive.isNumber()) {
                    return String.valueOf(primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    return Boolean.toString(primitive.getAsBoolean());
                } else if (!primitive.isString()) {
                    throw new AssertionError();
                } else {
                    return primitive.getAsString();
                }
            } else if (!jsonValue.isNullValue()) {
                throw new AssertionError();
            } else {
                return "null";
            }
        }

        @Override
        public void write(he jsonWriter, Map<K, V> map) {
            if (map == null) {
                jsonWriter.o0();
            } else if (!MapTypeAdapterFactory.this.complexMapKeys) {
                jsonWriter.Q();
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    jsonWriter.i(String.valueOf(entry.getKey()));
                    this.valueAdapter.write(jsonWriter, entry.getValue());
                }
                jsonWriter.j0();
            } else {
                // All keys are turned into trees first, in entry order, and the values are kept in
                // a parallel list, so index i pairs key i with value i in both output forms below.
                List<JsonValue> keys = new ArrayList<>(map.size());
                List<V> values = new ArrayList<>(map.size());
                boolean complexKeys = false;
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    JsonValue keyValue = this.keyAdapter.toJsonTree(entry.getKey());
                    keys.add(keyValue);
                    values.add(entry.getValue());
                    complexKeys |= keyValue.isArrayValue() || keyValue.isObjectValue();
                }
                int i;
                // A single array or object key among any number of primitive keys sends every
                // entry to the [key, value] pair form, which read() accepts when the input starts
                // with an array.
                if (complexKeys) {
                    jsonWriter.u();
                    int size = keys.size();
                    for (i = 0; i < size; i++) {
                        jsonWriter.u();
                        JsonWriters.write(keys.get(i), jsonWriter);
                        this.valueAdapter.write(jsonWriter, values.get(i));
                        jsonWriter.f0();
                    }
                    jsonWriter.f0();
                    return;
                }
                // Here every key tree is a primitive or null, so keyToString can give each entry
                // its text without reaching its AssertionError.
                jsonWriter.Q();
                int size = keys.size();
                for (i = 0; i < size; i++) {
                    jsonWriter.i(keyToString(keys.get(i)));
                    this.valueAdapter.write(jsonWriter, values.get(i));
                }
                jsonWriter.j0();
            }
        }

        @Override
        public Map<K, V> read(JsonReader in) {
            // Peeking first turns a JSON null into a null map and chooses between the array form
            // and the object form without consuming a token.
            hd peeked = in.peek();
            if (peeked == hd.NULL) {
                in.nextNull();
                return null;
            }

            Map<K, V> map = this.constructor.construct();

            // An array holds [key, value] pairs
            if (peeked == hd.BEGIN_ARRAY) {
                in.beginArray();
                while (in.hasNext()) {
                    in.beginArray();
                    K key = this.keyAdapter.read(in);
                    V value = this.valueAdapter.read(in);
                    // A put that returns a non-null previous value counts as a duplicate, so for
                    // [[1,"a"],[1,"b"]] the second pair throws ve naming key 1.
                    V replaced = map.put(key, value);
                    if (replaced != null) {
                        throw new ve("duplicate key: " + key);
                    }
                    in.endArray();
                }
                in.endArray();
            }

            // Otherwise an object is expected, with names as keys
            else {
                in.beginObject();
                while (in.hasNext()) {
                    // Lets keyAdapter read the pending name through the same read call it uses for
                    // values, so key types other than String can be parsed from object names.
                    JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in);
                    K key = this.keyAdapter.read(in);
                    V value = this.valueAdapter.read(in);
                    V replaced = map.put(key, value);
                    if (replaced != null) {
                        throw new ve("duplicate key: " + key);
                    }
                }
                in.endObject();
            }
            return map;
        }
    }
}
