package lordenix.io.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a parsed document: its name, attributes in document order, child elements, text
 * and the line it starts on. That is the line where its start tag ends, as SAX's Locator reports
 * it, so a start tag spread over lines gives its last one.
 */
public class Element {
    
    private String name;
    private int line;
    private Map attributes = new LinkedHashMap();
    private List children = new ArrayList();
    
    /**
     * The element's own character data with surrounding whitespace trimmed, without that of its
     * children.
     */
    String text = "";
    
    Element(String name, int line) {
        this.name = name;
        this.line = line;
    }
    
    public String getName() {
        return name;
    }
    
    public int getLine() {
        return line;
    }
    
    /**
     * Maps each attribute name to its value.
     */
    public Map getAttributes() {
        return attributes;
    }
    
    /**
     * Gives null when the attribute is absent.
     */
    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }
    
    public List getChildren() {
        return children;
    }
    
    public String getText() {
        return text;
    }
    
}
