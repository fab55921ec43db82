/*
 * Base class whose rootElement is the rule the document's root must match.
 */
package lordenix.io.xml.structure;

public abstract class DocumentSchema {

    protected ElementSchema rootElement;

}
