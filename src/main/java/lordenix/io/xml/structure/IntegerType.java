/*
 * Accepts what Integer.parseInt reads: an optional sign and decimal digits within int range, with
 * no spaces.
 */
package lordenix.io.xml.structure;

public class IntegerType implements Type {
    
    public static final IntegerType INSTANCE = new IntegerType();
    
    public boolean isInstance(String value) {
        try {
            Integer.parseInt(value);
            return true;
        }
        catch (NumberFormatException numberFormatException) {
            return false;
        }
    }
    
}
