/*
 * Marks the kinds of content an element rule may hold as its body.
 */
package lordenix.io.xml.structure;

public interface BodySchema {
}
