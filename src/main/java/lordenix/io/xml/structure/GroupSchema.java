/*
 * A body whose element rules may match children in any order.
 */
package lordenix.io.xml.structure;

import java.util.Set;

public class GroupSchema implements BodySchema {
    
    Set group;

}
