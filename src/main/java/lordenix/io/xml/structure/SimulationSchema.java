/*
 * Builds the simulation file's schema bottom up in the constructor. Each element's schema is made
 * before the element that contains it, its attributes are attached with their required flag and
 * type, and the tree is closed by assigning rootElement. The private helpers only fill the fields
 * of ElementSchema, AttributeSchema, TextSchema, SequenceSchema and GroupSchema, so they fix the
 * shape the validator checks. SimulationReader relies on that shape when it casts each element's
 * parent, and it reuses the three name arrays to turn a named value into its index.
 */
package lordenix.io.xml.structure;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The schema of a simulation file. Element and attribute names follow the model; the named values
 * of priorities, filters and positions are listed in the order of the model's constants.
 */
public class SimulationSchema extends DocumentSchema {
    
    /**
     * Names of Mutation.PRIORITY_TOP to Mutation.PRIORITY_LOWEST.
     */
    public static final String[] PRIORITIES = {"top", "veryHigh", "high", "medium", "default", "low", "veryLow", "lowest"};
    
    /**
     * Names of MakeUp.FILTER_NONE to MakeUp.FILTER_SPEED.
     */
    public static final String[] FILTERS = {"none", "slightBlur", "heavyBlur", "shallowRaisedRelief", "deepRaisedRelief", "shallowSunkenRelief", "deepSunkenRelief", "edge", "sharpen", "speed"};
    
    /**
     * Names of Condition.POSITION_NORTH_WEST to Condition.POSITION_WEST, as listed in a scope.
     */
    public static final String[] POSITIONS = {"northWest", "north", "northEast", "east", "southEast", "south", "southWest", "west"};
    
    /**
     * Used as maxOccurs for elements with no upper limit on how often they occur.
     */
    private static final int UNBOUNDED = Integer.MAX_VALUE;
    
    public SimulationSchema() {
        // A section's body is text of any string rather than child elements.
        ElementSchema section = element("section", 0, UNBOUNDED, text(StringType.INSTANCE));
        attribute(section, "caption", false, StringType.INSTANCE);
        
        // With null as the body, a condition gets no body schema of its own.
        ElementSchema condition = element("condition", 0, UNBOUNDED, null);
        attribute(condition, "cellType", true, StringType.INSTANCE);
        attribute(condition, "min", true, IntegerType.INSTANCE);
        attribute(condition, "max", true, IntegerType.INSTANCE);
        attribute(condition, "scope", false, StringType.INSTANCE);
        
        // The same mutation schema object is placed under both abstractCellType and cellType, so a
        // mutation follows the same rules under either.
        ElementSchema mutation = element("mutation", 0, UNBOUNDED, condition);
        attribute(mutation, "cellType", true, StringType.INSTANCE);
        attribute(mutation, "probability", false, DecimalType.INSTANCE);
        attribute(mutation, "priority", false, new EnumeratedType(PRIORITIES));
        
        ElementSchema abstraction = element("abstraction", 0, UNBOUNDED, null);
        attribute(abstraction, "id", true, StringType.INSTANCE);
        
        // sequence keeps its items in the given order in a list: abstractions, then mutations.
        ElementSchema abstractCellType = element("abstractCellType", 0, UNBOUNDED, sequence(new BodySchema[] {abstraction, mutation}));
        attribute(abstractCellType, "id", true, StringType.INSTANCE);
        
        ElementSchema concretion = element("concretion", 0, UNBOUNDED, null);
        attribute(concretion, "abstraction", true, StringType.INSTANCE);
        attribute(concretion, "value", true, StringType.INSTANCE);
        
        ElementSchema implementation = element("implementation", 0, UNBOUNDED, concretion);
        attribute(implementation, "cellType", true, StringType.INSTANCE);
        
        // minOccurs 1 makes cellType the only child of the root whose minimum is above zero.
        ElementSchema cellType = element("cellType", 1, UNBOUNDED, sequence(new BodySchema[] {implementation, mutation}));
        attribute(cellType, "id", true, StringType.INSTANCE);
        attribute(cellType, "color", true, ColorType.INSTANCE);
        // active accepts only the two literal values, and the reader treats only "false" as
        // inactive.
        attribute(cellType, "active", false, new EnumeratedType(new String[] {"true", "false"}));
        
        ElementSchema recipient = element("recipient", 0, UNBOUNDED, null);
        attribute(recipient, "cellType", true, StringType.INSTANCE);
        
        ElementSchema commonLook = element("commonLook", 0, UNBOUNDED, recipient);
        attribute(commonLook, "color", true, ColorType.INSTANCE);
        
        ElementSchema gradientLook = element("gradientLook", 0, UNBOUNDED, recipient);
        attribute(gradientLook, "startColor", true, ColorType.INSTANCE);
        attribute(gradientLook, "endColor", true, ColorType.INSTANCE);
        
        // makeUp occurs at most once, and its two kinds of look are collected into one group.
        ElementSchema makeUp = element("makeUp", 0, 1, group(new ElementSchema[] {commonLook, gradientLook}));
        attribute(makeUp, "filter", false, new EnumeratedType(FILTERS));
        
        ElementSchema indicator = element("indicator", 0, UNBOUNDED, null);
        attribute(indicator, "cellType", true, StringType.INSTANCE);
        attribute(indicator, "color", true, ColorType.INSTANCE);
        
        // The root's body lists description, the group of cell type kinds, makeUp and chart in
        // that order; description and chart are built inline because nothing else refers to them.
        rootElement = element("simulation", 1, 1, sequence(new BodySchema[] {
            element("description", 0, 1, section),
            group(new ElementSchema[] {abstractCellType, cellType}),
            makeUp,
            element("chart", 0, 1, indicator)}));
        attribute(rootElement, "name", false, StringType.INSTANCE);
        attribute(rootElement, "author", false, StringType.INSTANCE);
    }
    
    /**
     * ElementSchema is constructed with only the name, so the occurrence bounds and the body are
     * set directly on its fields.
     */
    private static ElementSchema element(String name, int minOccurs, int maxOccurs, BodySchema children) {
        ElementSchema element = new ElementSchema(name);
        element.minOccurs = minOccurs;
        element.maxOccurs = maxOccurs;
        element.children = children;
        return element;
    }
    
    private static void attribute(ElementSchema element, String name, boolean required, Type type) {
        AttributeSchema attribute = new AttributeSchema();
        attribute.name = name;
        attribute.required = required;
        attribute.type = type;
        // Attributes are keyed by name, so attaching a second attribute with the same name
        // replaces the first.
        element.attributes.put(name, attribute);
    }
    
    private static TextSchema text(Type type) {
        TextSchema text = new TextSchema();
        text.type = type;
        return text;
    }
    
    private static SequenceSchema sequence(BodySchema[] items) {
        SequenceSchema sequence = new SequenceSchema();
        // Arrays.asList keeps the array's order and gives a fixed-size list.
        sequence.sequence = Arrays.asList(items);
        return sequence;
    }
    
    private static GroupSchema group(ElementSchema[] members) {
        GroupSchema group = new GroupSchema();
        // LinkedHashSet keeps the members in the given order and drops a repeated one.
        group.group = new LinkedHashSet(Arrays.asList(members));
        return group;
    }
    
}
