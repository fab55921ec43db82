/*
 * Checks a parsed XML document against a tree of schema objects and reports every mismatch through
 * one XMLException. validate compares the root name, then validateElement recurses through the
 * tree. At each element it checks attributes by name against AttributeSchema types, text against a
 * TextSchema type, and children against a list of places taken from the body. Per element, a map
 * from ElementSchema to occurrence count and a place index track progress: getMemberWithRoom finds
 * where a child fits, and checkMissing reports minOccurs shortfalls for places left behind. Errors
 * go through addError into the exception field, which validate throws only after the full walk.
 */
package lordenix.io.xml.structure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lordenix.io.xml.Document;
import lordenix.io.xml.Element;
import lordenix.io.xml.Validator;
import lordenix.io.xml.XMLException;

public class StructureValidator implements Validator {
    
    /**
     * Category stamped on every Error this validator adds; the ERRORTYPE constants tell the kinds
     * apart.
     */
    public static final String ERRORCATEGORY = "structure";
    
    public static final String ERRORTYPE_ELEMENT_NOT_ALLOWED = "elementNotAllowed";
    public static final String ERRORTYPE_ELEMENT_MISSING = "elementMissing";
    public static final String ERRORTYPE_TEXT_INVALID_TYPE = "textInvalidType";
    
    public static final String ERRORTYPE_ATTRIBUTE_NOT_ALLOWED = "attributeNotAllowed";
    public static final String ERRORTYPE_ATTRIBUTE_MISSING = "attributeMissing";
    public static final String ERRORTYPE_ATTRIBUTE_VALUE_INVALID_TYPE = "attributeValueInvalidType";
    
    private DocumentSchema documentSchema;
    
    /**
     * Null until the first error; addError creates it and appends each later error, so one
     * exception carries all of them.
     */
    private XMLException exception;
    
    public StructureValidator(DocumentSchema documentSchema) {
        this.documentSchema = documentSchema;
    }
    
    /**
     * Walks the whole document against the schema, from the root down. All collected errors are
     * thrown together at the end.
     */
    public void validate(Document document) throws XMLException {
        Element rootElement = document.getRootElement();
        
        // A wrong root name is reported and its whole subtree is skipped, so none of its contents
        // are checked.
        if (!documentSchema.rootElement.name.equals(rootElement.getName())) {
            addError(rootElement.getLine(), ERRORTYPE_ELEMENT_NOT_ALLOWED, new String[] {rootElement.getName()});
        }
        else {
            validateElement(rootElement, documentSchema.rootElement);
        }
        
        if (exception != null) {
            throw exception;
        }
    }
    
    /**
     * Checks the element's attributes and text, then its children against its body. A body is an
     * element, a group or a sequence; a sequence holds elements and groups, a group holds elements.
     * Children are matched in order: each takes the first place at or after the current one that
     * has its name and room left, leaving the places passed over; a child without such a place is
     * not allowed and skipped. Counts of a group's elements go on across the group, in any order.
     */
    private void validateElement(Element element, ElementSchema elementSchema) {
        // Each present attribute needs a rule of the same name and a value its Type accepts; one
        // attribute gives at most one error.
        for (Iterator iterator = element.getAttributes().entrySet().iterator(); iterator.hasNext();) {
            Map.Entry attribute = (Map.Entry) iterator.next();
            AttributeSchema attributeSchema = (AttributeSchema) elementSchema.attributes.get(attribute.getKey());
            
            if (attributeSchema == null) {
                addError(element.getLine(), ERRORTYPE_ATTRIBUTE_NOT_ALLOWED, new String[] {(String) attribute.getKey(), element.getName()});
            }
            else if (!attributeSchema.type.isInstance((String) attribute.getValue())) {
                addError(element.getLine(), ERRORTYPE_ATTRIBUTE_VALUE_INVALID_TYPE, new String[] {attributeSchema.name, element.getName(), (String) attribute.getValue()});
            }
        }
        
        // A second pass over the rules finds required attributes that are absent, where
        // getAttribute returning null counts as absent.
        for (Iterator iterator = elementSchema.attributes.values().iterator(); iterator.hasNext();) {
            AttributeSchema attributeSchema = (AttributeSchema) iterator.next();
            
            if (attributeSchema.required && (element.getAttribute(attributeSchema.name) == null)) {
                addError(element.getLine(), ERRORTYPE_ATTRIBUTE_MISSING, new String[] {attributeSchema.name, element.getName()});
            }
        }
        
        // Places are the ordered slots children are matched against: every member of a sequence,
        // or the single element or group body. A text body or a null body leaves the list empty,
        // so any child element there is not allowed.
        List places = new ArrayList();
        
        // Text is checked only for a TextSchema body; other bodies never look at the element's
        // text.
        if (elementSchema.children instanceof TextSchema) {
            if (!((TextSchema) elementSchema.children).type.isInstance(element.getText())) {
                addError(element.getLine(), ERRORTYPE_TEXT_INVALID_TYPE, new String[] {element.getText(), element.getName()});
            }
        }
        else if (elementSchema.children instanceof SequenceSchema) {
            places.addAll(((SequenceSchema) elementSchema.children).sequence);
        }
        else if (elementSchema.children != null) {
            places.add(elementSchema.children);
        }
        
        // Counts are kept per ElementSchema object, which does not override equals, so two rules
        // with the same name count separately.
        Map counts = new HashMap();
        // place is the first slot still open. It only moves forward and stays on the slot just
        // matched, so that slot can take repeats up to maxOccurs.
        int place = 0;
        
        for (Iterator iterator = element.getChildren().iterator(); iterator.hasNext();) {
            Element child = (Element) iterator.next();
            ElementSchema childSchema = null;
            int childPlace;
            
            // The search starts at place, so earlier slots are closed even if they still have
            // room, and a child out of order fails.
            for (childPlace = place; childPlace < places.size(); childPlace++) {
                childSchema = getMemberWithRoom(places.get(childPlace), child.getName(), counts);
                
                if (childSchema != null) {
                    break;
                }
            }
            
            if (childSchema == null) {
                // An unplaced child is neither counted nor descended into, and place does not
                // move.
                addError(child.getLine(), ERRORTYPE_ELEMENT_NOT_ALLOWED, new String[] {child.getName()});
            }
            else {
                // Example: a sequence a(1..1), b(0..2), c(1..1) with children a, c, b. a fits slot
                // 0. c passes over slots 0 and 1, which are checked here and pass (a=1, and b=0
                // meets its minimum of 0), and place becomes 2. b then finds no slot from 2 onward
                // and is reported as not allowed.
                for (; place < childPlace; place++) {
                    checkMissing(element, places.get(place), counts);
                }
                
                // The count is raised before recursing, so it includes this child even if the
                // child's own contents have errors.
                counts.put(childSchema, Integer.valueOf(getCount(counts, childSchema) + 1));
                validateElement(child, childSchema);
            }
        }
        
        // After the last child, every slot still open, including the current one, is checked for
        // shortfalls; with no children, every rule with minOccurs of 1 or more is reported
        // missing.
        for (; place < places.size(); place++) {
            checkMissing(element, places.get(place), counts);
        }
    }
    
    /**
     * Reports each element of the place that occurred fewer times than it must.
     */
    private void checkMissing(Element element, Object place, Map counts) {
        // Missing errors carry the parent's line, since no child element exists to point at.
        for (Iterator members = getMembers(place).iterator(); members.hasNext();) {
            ElementSchema member = (ElementSchema) members.next();
            
            if (getCount(counts, member) < member.minOccurs) {
                addError(element.getLine(), ERRORTYPE_ELEMENT_MISSING, new String[] {member.name, element.getName()});
            }
        }
    }
    
    /**
     * Gives the place's element of the name that may still occur, or null.
     */
    private ElementSchema getMemberWithRoom(Object place, String name, Map counts) {
        for (Iterator members = getMembers(place).iterator(); members.hasNext();) {
            ElementSchema member = (ElementSchema) members.next();
            
            // Matches by exact name; when several members share a name, the first in iteration
            // order with room wins.
            if (member.name.equals(name) && (getCount(counts, member) < member.maxOccurs)) {
                return member;
            }
        }
        
        return null;
    }
    
    private Collection getMembers(Object place) {
        // Treats a single element as a one-member group, so element and group places share one
        // code path.
        return (place instanceof GroupSchema) ? ((GroupSchema) place).group : Collections.singleton(place);
    }
    
    private int getCount(Map counts, ElementSchema elementSchema) {
        Integer count = (Integer) counts.get(elementSchema);
        // An absent entry means zero occurrences so far.
        return (count == null) ? 0 : count.intValue();
    }
    
    private void addError(int line, String errorType, String[] values) {
        lordenix.io.xml.Error error = new lordenix.io.xml.Error(line, ERRORCATEGORY, errorType, values);
        
        if (exception == null) {
            exception = new XMLException();
        }
        
        exception.addError(error);
    }
    
}
