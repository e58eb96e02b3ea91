/*
 * Wraps a delegate adapter and, on write, may switch to the adapter found for the value's runtime
 * class; reads always go to the delegate.
 */
package app.ads2;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    public final Converter factory;
    public final TypeAdapter<T> delegate;
    public final Type declaredType;

    public RuntimeTypeAdapter(Converter context, TypeAdapter<T> delegate, Type type) {
        this.factory = context;
        this.delegate = delegate;
        this.declaredType = type;
    }

    /**
     * Returns the runtime class of the value when the declared type is Object, a type variable or a class.
     */
    public final Type resolveRuntimeType(Type type, Object value) {
        // Every Class qualifies, so the Object.class test is also covered by the Class test. For a
        // declared Number.class and the value 5, the result is Integer.class. Null values and
        // other Type kinds, such as parameterized types, keep the declared type.
        if (value != null) {
            if (type == Object.class || type instanceof TypeVariable || type instanceof Class) {
                type = value.getClass();
            }
        }
        return type;
    }

    @Override
    public T read(JsonReader reader) {
        return delegate.read(reader);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter writer, T value) {
        TypeAdapter chosen = delegate;
        Type runtimeType = resolveRuntimeType(this.declaredType, value);
        // This is an identity comparison: when the runtime type is the declared one, the delegate
        // is used without any lookup.
        if (runtimeType != declaredType) {
            TypeAdapter<?> resolved = factory.getAdapter(TypeToken.get(runtimeType));
            // A resolved ObjectAdapter replaces the delegate only when the delegate is also an
            // ObjectAdapter.
            if (resolved instanceof ObjectTypeAdapter.ObjectAdapter && !(delegate instanceof ObjectTypeAdapter.ObjectAdapter)) {
                // Keep the delegate when only the resolved adapter is an ObjectAdapter.
            } else {
                chosen = resolved;
            }
        }
        chosen.write(writer, value);
    }

}
