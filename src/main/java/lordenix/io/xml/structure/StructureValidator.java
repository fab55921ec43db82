package lordenix.io.xml.structure;

import lordenix.io.xml.Document;
import lordenix.io.xml.Element;
import lordenix.io.xml.Validator;
import lordenix.io.xml.XMLException;

public class StructureValidator implements Validator {
    
    public static final String ERRORCATEGORY = "structure";
    
    public static final String ERRORTYPE_ELEMENT_NOT_ALLOWED = "elementNotAllowed";
    public static final String ERRORTYPE_ELEMENT_MISSING = "elementMissing";
    public static final String ERRORTYPE_TEXT_INVALID_TYPE = "textInvalidType";
    
    public static final String ERRORTYPE_ATTRIBUTE_NOT_ALLOWED = "attributeNotAllowed";
    public static final String ERRORTYPE_ATTRIBUTE_MISSING = "attributeMissing";
    public static final String ERRORTYPE_ATTRIBUTE_VALUE_INVALID_TYPE = "attributeValueInvalidType";
    
    private DocumentSchema documentSchema;
    
    /**
     * Errors accumulate in this field across calls. Use one validator instance per document to
     * keep reports separate.
     */
    private XMLException exception;
    
    public StructureValidator(DocumentSchema documentSchema) {
        this.documentSchema = documentSchema;
    }
    
    /**
     * Only the root element's name is compared against the schema. All collected errors are thrown
     * together at the end.
     */
    public void validate(Document document) throws XMLException {
        Element rootElement = document.getRootElement();
        
        if (!documentSchema.rootElement.name.equals(rootElement.getName())) {
            addError(rootElement.getLine(), ERRORTYPE_ELEMENT_NOT_ALLOWED, new String[] {rootElement.getName()});
        }
        
        if (exception != null) {
            throw exception;
        }
    }
    
    /**
     * The exception is created lazily, so a valid document leaves it null and nothing is thrown.
     */
    private void addError(int line, String errorType, String[] values) {
        lordenix.io.xml.Error error = new lordenix.io.xml.Error(line, ERRORCATEGORY, errorType, values);
        
        if (exception == null) {
            exception = new XMLException();
        }
        
        exception.addError(error);
    }
    
}
