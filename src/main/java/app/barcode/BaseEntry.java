/*
 * Gives subclasses the Map.Entry equals, hashCode and toString, built only on getKey and getValue,
 * so a subclass equals any Map.Entry with an equal key and value.
 */
package app.barcode;

import java.util.Map;
import java.util.Objects;

/** Map.Entry equality, hash and text by the entry contract. */
public abstract class BaseEntry implements Map.Entry {
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry other = (Map.Entry) obj;
        return Objects.equals(getKey(), other.getKey()) && Objects.equals(getValue(), other.getValue());
    }

    @Override
    public int hashCode() {
        // Key hash XOR value hash, with null counting as 0, as Map.Entry requires.
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
