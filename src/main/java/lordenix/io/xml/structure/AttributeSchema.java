/*
 * Describes one allowed attribute: its name, whether it is required, and its value's Type.
 */
package lordenix.io.xml.structure;

public class AttributeSchema {

    String name;
    boolean required;
    Type type;

}
