/*
 * Converts a JSON string into a value of type T.
 */
package app.parse;

public interface Parser<T> {

    T parse(String jsonString);
}
