/*
 * A test that decides whether a string value belongs to a value type.
 */
package lordenix.io.xml.structure;

public interface Type {

    boolean isInstance(String value);

}
