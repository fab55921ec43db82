/*
 * Accepts only values exactly equal to one of the strings given at construction; matching is
 * case-sensitive.
 */
package lordenix.io.xml.structure;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EnumeratedType implements Type {
    
    Set possibleValues;
    
    public EnumeratedType(String[] possibleValues) {
        this.possibleValues = new HashSet(Arrays.asList(possibleValues));
    }
    
    public boolean isInstance(String value) {
        return possibleValues.contains(value);
    }
    
}
