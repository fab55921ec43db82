/*
 * Accepts a value as a color when it is three comma-separated integers from 0 to 255, with spaces
 * allowed around each part; one shared INSTANCE serves all checks.
 */
package lordenix.io.xml.structure;

import java.util.StringTokenizer;

public class ColorType implements Type {
    
    public static final ColorType INSTANCE = new ColorType();
    
    public boolean isInstance(String value) {
        StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
        
        // StringTokenizer skips empty tokens, so 1,,2,3 yields three tokens and passes, while 1,2
        // or 1,2,3,4 fail here.
        if (stringTokenizer.countTokens() != 3) {
            return false;
        }
        
        String r = stringTokenizer.nextToken().trim();
        String g = stringTokenizer.nextToken().trim();
        String b = stringTokenizer.nextToken().trim();
        
        return
            isColorComponent(r) &&
            isColorComponent(g) &&
            isColorComponent(b);
    }
    
    private boolean isColorComponent(String value) {
        try {
            // parseInt accepts a leading sign, so +10 passes and -1 parses but fails the range
            // check.
            int component = Integer.parseInt(value);
            return ((component >= 0) && (component <= 255));
        }
        catch (NumberFormatException numberFormatException) {
            return false;
        }
    }
    
}
