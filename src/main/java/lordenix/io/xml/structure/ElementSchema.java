/*
 * Rule for one element: its name, occurrence bounds defaulting to exactly one, its body, and
 * attribute rules.
 */
package lordenix.io.xml.structure;

import java.util.HashMap;
import java.util.Map;

public class ElementSchema implements BodySchema {

    String name;
    int minOccurs;
    int maxOccurs;
    /**
     * Null allows no child elements.
     */
    BodySchema children;
    Map attributes;

    public ElementSchema(String name) {
        this.name = name;
        minOccurs = 1;
        maxOccurs = 1;
        children = null;
        attributes = new HashMap();
    }

}
