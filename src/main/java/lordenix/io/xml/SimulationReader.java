/*
 * Turns a simulation file into a Simulation model in three stages. Document.parse builds the
 * element tree, a StructureValidator checks it against SimulationSchema, and then a reader
 * instance walks the tree depth first. In that walk, read builds one model object per element and
 * readChildren recurses into it with that object as the new parent. Parse and validation errors
 * leave read at once through their exception. Refusals by the model are gathered into the
 * instance's single XMLException, so one run reports all of them. The casts in read depend on the
 * schema having fixed which element may sit under which, so validation has to come first.
 */
package lordenix.io.xml;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.StringTokenizer;

import lordenix.AbstractCellType;
import lordenix.Abstraction;
import lordenix.CellType;
import lordenix.CellTypeDefinition;
import lordenix.Chart;
import lordenix.CommonLook;
import lordenix.Concretion;
import lordenix.Condition;
import lordenix.Description;
import lordenix.GradientLook;
import lordenix.Implementation;
import lordenix.Indicator;
import lordenix.Look;
import lordenix.MakeUp;
import lordenix.Mutation;
import lordenix.Recipient;
import lordenix.Section;
import lordenix.Simulation;
import lordenix.io.xml.structure.SimulationSchema;
import lordenix.io.xml.structure.StructureValidator;

/**
 * Reads a simulation file: parses it, validates it against the simulation schema and builds the
 * model in document order.
 */
public class SimulationReader {
    
    /**
     * Category given to each refusal this reader records; Error.toString formats by type only, so
     * the category does not show in the message.
     */
    public static final String ERRORCATEGORY = "model";
    
    /**
     * Key of the refusal pattern in Error's message table; its single value is the refused
     * element's name.
     */
    public static final String ERRORTYPE_VALUE_REFUSED = "valueRefused";
    
    /**
     * Created lazily on the first value the model refuses, like the validator's.
     */
    private XMLException exception;
    
    /**
     * Only read creates an instance, so each call to read gets its own exception field.
     */
    private SimulationReader() {
    }
    
    /**
     * Throws the parser's or the validator's errors, else every element whose values the model
     * refuses, each with its line.
     */
    public static Simulation read(File file) throws IOException, XMLException {
        // If either call throws, reading stops before any model object is built, so the casts in
        // read only ever see elements the schema allowed.
        Document document = Document.parse(file);
        new StructureValidator(new SimulationSchema()).validate(document);
        
        Simulation simulation = new Simulation();
        // Both root attributes are optional in the schema, so either setter may receive null.
        simulation.setName(document.getRootElement().getAttribute("name"));
        simulation.setAuthor(document.getRootElement().getAttribute("author"));
        
        // The root has no model object apart from the Simulation itself, so only its children are
        // read, with the Simulation as their parent.
        SimulationReader reader = new SimulationReader();
        reader.readChildren(document.getRootElement(), simulation);
        
        // Refusals are thrown only after the whole tree has been walked, so the message lists
        // every refused element, not just the first.
        if (reader.exception != null) {
            throw reader.exception;
        }
        
        return simulation;
    }
    
    /**
     * An element the model refuses is reported with its line and skipped with its children, and
     * reading goes on with its next sibling.
     */
    private void readChildren(Element element, Object parent) {
        for (Iterator iterator = element.getChildren().iterator(); iterator.hasNext();) {
            Element child = (Element) iterator.next();
            
            try {
                // read runs first so that its result becomes the parent of the child's own
                // children; when it throws, the recursive call never happens and the whole subtree
                // is dropped.
                readChildren(child, read(child, parent));
            }
            catch (IllegalArgumentException illegalArgumentException) {
                // Only IllegalArgumentException and its subclasses are caught here; any other
                // runtime exception still leaves read.
                if (exception == null) {
                    exception = new XMLException();
                }
                
                exception.addError(new Error(child.getLine(), ERRORCATEGORY, ERRORTYPE_VALUE_REFUSED, new String[] {child.getName()}));
            }
        }
    }
    
    /**
     * Builds the model object of a valid element, adds it to the parent's and returns it. An
     * absent optional attribute leaves the model's default. A number that does not parse throws a
     * NumberFormatException, which is an IllegalArgumentException too.
     */
    private Object read(Element element, Object parent) {
        // Each branch casts parent to the type of model object built for the element the schema
        // allows above this one; the final else takes indicator, the only allowed element name
        // left.
        String name = element.getName();
        
        if (name.equals("description")) {
            Description description = new Description();
            ((Simulation) parent).setDescription(description);
            return description;
        }
        else if (name.equals("section")) {
            // The text is already trimmed by Element, and a section without a caption passes null.
            Section section = new Section(element.getAttribute("caption"), element.getText());
            ((Description) parent).addSection(section);
            return section;
        }
        else if (name.equals("abstractCellType") || name.equals("cellType")) {
            CellTypeDefinition definition;
            
            if (name.equals("cellType")) {
                CellType cellType = new CellType(element.getAttribute("id"));
                cellType.setColor(parseColor(element.getAttribute("color")));
                // Only the exact value "false" makes the cell type inactive; an absent attribute
                // gives null, which keeps it active.
                cellType.setActive(!"false".equals(element.getAttribute("active")));
                definition = cellType;
            }
            else {
                definition = new AbstractCellType(element.getAttribute("id"));
            }
            
            ((Simulation) parent).addCellTypeDefinition(definition);
            // The definition is returned so that abstraction children can cast it to
            // AbstractCellType, implementation children to CellType and mutation children to
            // CellTypeDefinition.
            return definition;
        }
        else if (name.equals("abstraction")) {
            Abstraction abstraction = new Abstraction(element.getAttribute("id"));
            ((AbstractCellType) parent).addAbstraction(abstraction);
            return abstraction;
        }
        else if (name.equals("mutation")) {
            Mutation mutation = new Mutation(element.getAttribute("cellType"));
            
            if (element.getAttribute("probability") != null) {
                mutation.setProbability(Double.parseDouble(element.getAttribute("probability")));
            }
            
            if (element.getAttribute("priority") != null) {
                // A priority is passed as its position in PRIORITIES, so "medium" gives 3.
                mutation.setPriority(indexOf(SimulationSchema.PRIORITIES, element.getAttribute("priority")));
            }
            
            ((CellTypeDefinition) parent).addMutation(mutation);
            return mutation;
        }
        else if (name.equals("condition")) {
            // Stays null when the attribute is absent, and Condition receives it as is.
            int[] scope = null;
            
            if (element.getAttribute("scope") != null) {
                // Positions are separated by whitespace, so "north east" gives {1, 3}.
                StringTokenizer stringTokenizer = new StringTokenizer(element.getAttribute("scope"));
                scope = new int[stringTokenizer.countTokens()];
                
                // An unknown position gives -1, which the condition refuses.
                for (int index = 0; index < scope.length; index++) {
                    scope[index] = indexOf(SimulationSchema.POSITIONS, stringTokenizer.nextToken());
                }
            }
            
            // A NumberFormatException from either parse is caught in readChildren and reported as
            // a refusal of this condition.
            Condition condition = new Condition(element.getAttribute("cellType"), Integer.parseInt(element.getAttribute("min")),
                Integer.parseInt(element.getAttribute("max")), scope);
            ((Mutation) parent).addCondition(condition);
            return condition;
        }
        else if (name.equals("implementation")) {
            Implementation implementation = new Implementation(element.getAttribute("cellType"));
            ((CellType) parent).addImplementation(implementation);
            return implementation;
        }
        else if (name.equals("concretion")) {
            Concretion concretion = new Concretion(element.getAttribute("abstraction"), element.getAttribute("value"));
            ((Implementation) parent).addConcretion(concretion);
            return concretion;
        }
        else if (name.equals("makeUp")) {
            MakeUp makeUp = new MakeUp();
            
            if (element.getAttribute("filter") != null) {
                // A filter is passed as its position in FILTERS, so "edge" gives 7.
                makeUp.setFilter(indexOf(SimulationSchema.FILTERS, element.getAttribute("filter")));
            }
            
            ((Simulation) parent).setMakeUp(makeUp);
            return makeUp;
        }
        else if (name.equals("commonLook") || name.equals("gradientLook")) {
            // The cast to Look gives the conditional expression one type for both branches.
            Look look = name.equals("commonLook") ? (Look) new CommonLook(parseColor(element.getAttribute("color")))
                : new GradientLook(parseColor(element.getAttribute("startColor")), parseColor(element.getAttribute("endColor")));
            ((MakeUp) parent).addLook(look);
            return look;
        }
        else if (name.equals("recipient")) {
            Recipient recipient = new Recipient(element.getAttribute("cellType"));
            ((Look) parent).addRecipient(recipient);
            return recipient;
        }
        else if (name.equals("chart")) {
            Chart chart = new Chart();
            ((Simulation) parent).setChart(chart);
            return chart;
        }
        else {
            Indicator indicator = new Indicator(element.getAttribute("cellType"), parseColor(element.getAttribute("color")));
            ((Chart) parent).addIndicator(indicator);
            return indicator;
        }
    }
    
    /**
     * Gives -1 for a name that is not in the list, as List.indexOf does.
     */
    private static int indexOf(String[] names, String name) {
        return Arrays.asList(names).indexOf(name);
    }
    
    /**
     * Turns a colour "r, g, b" that ColorType accepted into 0xRRGGBB.
     */
    private static int parseColor(String value) {
        StringTokenizer stringTokenizer = new StringTokenizer(value, ",");
        int color = 0;
        
        while (stringTokenizer.hasMoreTokens()) {
            // Each component shifts the earlier ones up one byte, so "255, 128, 0" gives 0xFF,
            // then 0xFF80, then 0xFF8000; with no tokens the result stays 0.
            color = (color << 8) | Integer.parseInt(stringTokenizer.nextToken().trim());
        }
        
        return color;
    }
    
}
