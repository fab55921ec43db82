package lordenix.io.xml;

import java.util.HashMap;
import java.util.Map;

import lordenix.io.xml.structure.StructureValidator;

/**
 * One error found in a document: the line it is on, its category and type, and the values that
 * fill the type's message.
 */
public class Error {
    
    /**
     * The message pattern of each error type; its %s are filled with the values in order.
     */
    private static final Map MESSAGES = new HashMap();
    
    static {
        MESSAGES.put(Document.ERRORTYPE_MALFORMED, "%s");
        MESSAGES.put(StructureValidator.ERRORTYPE_ELEMENT_NOT_ALLOWED, "element '%s' not allowed here");
        MESSAGES.put(StructureValidator.ERRORTYPE_ELEMENT_MISSING, "element '%s' missing in '%s'");
        MESSAGES.put(StructureValidator.ERRORTYPE_TEXT_INVALID_TYPE, "text '%s' invalid in '%s'");
        MESSAGES.put(StructureValidator.ERRORTYPE_ATTRIBUTE_NOT_ALLOWED, "attribute '%s' not allowed in '%s'");
        MESSAGES.put(StructureValidator.ERRORTYPE_ATTRIBUTE_MISSING, "attribute '%s' missing in '%s'");
        MESSAGES.put(StructureValidator.ERRORTYPE_ATTRIBUTE_VALUE_INVALID_TYPE, "attribute '%s' in '%s' has the invalid value '%s'");
        MESSAGES.put(SimulationReader.ERRORTYPE_VALUE_REFUSED, "'%s' refused: a value is out of range, contradicts another or repeats an ID");
    }
    
    private int line;
    private String category;
    private String type;
    private String[] values;
    
    public Error(int line, String category, String type, String[] values) {
        this.line = line;
        this.category = category;
        this.type = type;
        this.values = values;
    }
    
    /**
     * Gives the readable message, for example "Line 12: attribute 'min' missing in 'condition'".
     */
    public String toString() {
        return "Line " + line + ": " + String.format((String) MESSAGES.get(type), (Object[]) values);
    }
    
}
