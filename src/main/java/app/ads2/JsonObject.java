package app.ads2;

import java.util.Map;
import java.util.Set;

/**
 * A JSON Object. This JSON element holds {@link JsonValue} members under their names.
 */
public final class JsonObject extends JsonValue {

    /**
     * members is the object's only state, and equals and hashCode both derive from it.
     */
    public final InsertionOrderMap<String, JsonValue> members =
            new InsertionOrderMap<>();

    /**
     * Equality depends on members alone, so two distinct objects with the same members are equal.
     */
    public boolean equals(Object o) {
        return o == this ||
                o instanceof
                        JsonObject &&
                        ((
                                JsonObject
                        ) o).members.equals(
                                members);
    }

    public int hashCode() {
        return members.hashCode();
    }

    /**
     * Adds a boolean member, which is a name-value pair, to self.
     *
     * @param name  the name of the member to add
     * @param value the member's value
     */

    public void addBoolean(String name,
                                          Boolean value) {
        // A null Boolean is stored as JsonNull.INSTANCE, so the name is still present as a member.
        add(name,
                value == null ? JsonNull.INSTANCE :
                        new JsonPrimitive(value));
    }

    /**
     * Adds a string member, which is a name-value pair, to self.
     *
     * @param name  the name of the member to add
     * @param value the member's value
     */

    public void addString(String name, String value) {
        add(name, value == null ? JsonNull.INSTANCE :
                new JsonPrimitive(value));
    }

    /**
     * Adds a member, which is a name-value pair, to self. The name must be a String, but the value
     * can be an arbitrary {@link JsonValue}, thereby supporting nesting.
     *
     * @param name  the name of the member to add
     * @param value the value of the member to add
     */

    public void add(
            String name, JsonValue value) {
        // All add methods end here. A null value becomes JsonNull.INSTANCE, so this path never
        // stores a Java null.
        members
                .put(
                        name,
                        value == null ? JsonNull.INSTANCE
                                : value);
    }

    /**
     * Returns a set of members of self, as Map.Entrys Essentially a set of name-value pairs
     * (elements of self object)
     *
     * @return a set of the members of self object
     * @see java.util.Map.Entry
     */

    public Set<Map.Entry<String,
                                       JsonValue>>
    entrySet() {
        return members
                .entrySet();
    }
}
