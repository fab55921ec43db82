package lordenix.io.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports every error found while reading a document; the message lists them one per line.
 */
public class XMLException extends Exception {
    
    private List errors = new ArrayList();
    
    public void addError(Error error) {
        errors.add(error);
    }
    
    public String getMessage() {
        StringBuilder message = new StringBuilder();
        
        for (int index = 0; index < errors.size(); index++) {
            message.append(index == 0 ? "" : "\n").append(errors.get(index));
        }
        
        return message.toString();
    }
    
}
