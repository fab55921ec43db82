/*
 * Parses an XML file with a SAX parser into a tree of Element objects under one root. The private
 * Handler receives the parser's events in document order: it pushes each started element onto a
 * stack and attaches it to the element below, then pops it with its trimmed text when it ends.
 * parse turns malformed input into an XMLException and other parser failures into an IOException.
 */
package lordenix.io.xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A parsed XML document: a tree of elements under one root.
 */
public class Document {
    
    public static final String ERRORCATEGORY = "syntax";
    
    public static final String ERRORTYPE_MALFORMED = "malformed";
    
    private Element rootElement;
    
    private Document(Element rootElement) {
        this.rootElement = rootElement;
    }
    
    public Element getRootElement() {
        return rootElement;
    }
    
    /**
     * Parses the file with the JDK's SAX parser. Malformed XML is thrown as an XMLException whose
     * single error carries the parser's line and message.
     */
    public static Document parse(File file) throws IOException, XMLException {
        Handler handler = new Handler();
        
        try {
            // The parse call returns only after the whole file is read, so handler.rootElement is
            // complete afterwards.
            SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
        }
        catch (SAXParseException saxParseException) {
            XMLException exception = new XMLException();
            // The single error keeps the parser's line and message under the syntax category.
            exception.addError(new Error(saxParseException.getLineNumber(), ERRORCATEGORY, ERRORTYPE_MALFORMED, new String[] {saxParseException.getMessage()}));
            throw exception;
        }
        catch (ParserConfigurationException | SAXException exception) {
            throw new IOException(exception);
        }
        
        return new Document(handler.rootElement);
    }
    
    /**
     * Builds the element tree, keeping the open elements on a stack and the text of each in a
     * buffer of its own.
     */
    private static class Handler extends DefaultHandler {
        
        private Locator locator;
        private Element rootElement;
        /**
         * openElements and texts grow and shrink together, one entry per element whose end tag has
         * not been seen yet; the last entry is the innermost.
         */
        private List openElements = new ArrayList();
        private List texts = new ArrayList();
        
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }
        
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // The line is the locator's position at the start tag event.
            Element element = new Element(qName, locator.getLineNumber());
            
            for (int index = 0; index < attributes.getLength(); index++) {
                element.getAttributes().put(attributes.getQName(index), attributes.getValue(index));
            }
            
            // An empty stack means this is the outermost element.
            if (openElements.isEmpty()) {
                rootElement = element;
            }
            else {
                ((Element) openElements.get(openElements.size() - 1)).getChildren().add(element);
            }
            
            openElements.add(element);
            texts.add(new StringBuilder());
        }
        
        /**
         * Text goes only to the innermost open element, so <a>x<b>y</b>z</a> gives a the text xz
         * and b the text y.
         */
        public void characters(char[] ch, int start, int length) {
            ((StringBuilder) texts.get(texts.size() - 1)).append(ch, start, length);
        }
        
        public void endElement(String uri, String localName, String qName) {
            Element element = (Element) openElements.remove(openElements.size() - 1);
            // Trimming drops the indentation whitespace around the text.
            element.text = texts.remove(texts.size() - 1).toString().trim();
        }
        
    }
    
}
