package lordenix.io.xml.structure;

import java.text.DecimalFormat;
import java.text.ParsePosition;

public class DecimalType implements Type {
    
    public static final DecimalType INSTANCE = new DecimalType();
    
    /**
     * Every call shares this instance. DecimalFormat is not synchronized, so concurrent calls need
     * external locking.
     */
    private static final DecimalFormat DECIMAL_FORMAT;
    
    static {
        DECIMAL_FORMAT = new DecimalFormat("0.##########");
    }
    
    public boolean isInstance(String value) {
        return (DECIMAL_FORMAT.parse(value, new ParsePosition(0)) != null);
    }
    
}
