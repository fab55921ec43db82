/*
 * Accepts a value as a decimal when a root-locale DecimalFormat can parse all of it.
 */
package lordenix.io.xml.structure;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;

public class DecimalType implements Type {
    
    public static final DecimalType INSTANCE = new DecimalType();
    
    private static final DecimalFormat DECIMAL_FORMAT;
    
    static {
        // Locale.ROOT fixes the point as the decimal separator regardless of the default locale.
        DECIMAL_FORMAT = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.ROOT));
    }
    
    /**
     * The whole value must be a decimal with a point, so "0.5x" and "0,5" fail.
     */
    public boolean isInstance(String value) {
        ParsePosition position = new ParsePosition(0);
        // parse returns null when nothing can be read, and an empty string gives null; the index
        // check rejects trailing text.
        return (DECIMAL_FORMAT.parse(value, position) != null) && (position.getIndex() == value.length());
    }
    
}
