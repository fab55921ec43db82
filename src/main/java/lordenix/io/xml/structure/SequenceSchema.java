/*
 * A body listing element and group rules that children must follow in order.
 */
package lordenix.io.xml.structure;

import java.util.List;

public class SequenceSchema implements BodySchema {

    List sequence;

}
