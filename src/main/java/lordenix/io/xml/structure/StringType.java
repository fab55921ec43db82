/*
 * Accepts every value, so text or attributes of this type never fail.
 */
package lordenix.io.xml.structure;

public class StringType implements Type {
    
    public static final StringType INSTANCE = new StringType();
    
    public boolean isInstance(String value) {
        return true;
    }
    
}
