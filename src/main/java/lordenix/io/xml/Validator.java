package lordenix.io.xml;

/**
 * Checks a parsed document, throwing the errors it finds.
 */
public interface Validator {

    void validate(Document document) throws XMLException;

}
