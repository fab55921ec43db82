/*
 * A body meaning the element holds text, checked against the given Type.
 */
package lordenix.io.xml.structure;

public class TextSchema implements BodySchema {

    Type type;

}
