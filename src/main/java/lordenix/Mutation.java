package lordenix;

/**
 * A mutation.
 *
 */
public class Mutation extends SimulationObject
{
    
    /**
     * Top priority.
     */
    public static final int PRIORITY_TOP = 0;
    
    /**
     * Very high priority.
     */
    public static final int PRIORITY_VERY_HIGH = 1;
    
    /**
     * High priority.
     */
    public static final int PRIORITY_HIGH = 2;
    
    /**
     * Medium priority.
     */
    public static final int PRIORITY_MEDIUM = 3;
    
    /**
     * Default priority.
     */
    public static final int PRIORITY_DEFAULT = 4;
    
    /**
     * Low priority.
     */
    public static final int PRIORITY_LOW = 5;
    
    /**
     * Very low priority.
     */
    public static final int PRIORITY_VERY_LOW = 6;
    
    /**
     * Lowest priority.
     */
    public static final int PRIORITY_LOWEST = 7;
    
    /**
     * The minimum priority value.
     */
    public static final int MIN_PRIORITY_VALUE = PRIORITY_TOP;
    
    /**
     * The maximum priority value.
     */
    public static final int MAX_PRIORITY_VALUE = PRIORITY_LOWEST;
    
    /**
     * The cell type of this mutation.
     */
    private String cellType;
    
    /**
     * The priority of this mutation.
     */
    private int priority;
    
    /**
     * The probability of this mutation.
     */
    private double probability;
    
    /**
     * The conditions of this mutation.
     */
    private SimulationObjectList conditions;
    
    /**
     * Initializes a new instance of the Mutation class with the specified cell
     * type.
     *
     * @param cellType
     *      The ID of the cell type of the new mutation.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="cellType"/> is <code>null</code>.
     */
    public Mutation(String cellType)
    {
        // The cell type ID is compared with equals, so it must not be null.
        if(cellType == null) throw new IllegalArgumentException();
        
        this.cellType = cellType;
        // The default priority is 4, in the middle of the range from 0 (PRIORITY_TOP) to 7
        // (PRIORITY_LOWEST).
        this.priority = PRIORITY_DEFAULT;
        // A mutation starts with probability 1.0.
        this.probability = 1.0;
        this.conditions = new SimulationObjectList();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this mutation
        Mutation clone = (Mutation) super.clone();
        // The clone gets a new list of cloned conditions, so editing one mutation's conditions
        // leaves the other unchanged.
        clone.conditions = (SimulationObjectList) this.conditions.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check mutations
            Mutation mutation = (Mutation) obj;
            // The cell type, priority, probability and the conditions, in order, must all match.
            return this.cellType.equals(mutation.cellType) && this.priority == mutation.priority
                && this.probability == mutation.probability && this.conditions.equals(mutation.conditions);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the ID of the cell type of this mutation.
     *
     * @return
     *      The ID of the cell type of this mutation.
     */
    public String getCellType()
    {
        return this.cellType;
    }
    
    /**
     * Sets the priority of this mutation.
     *
     * @param priority
     *      The priority of this mutation.
     *
     * @throws IllegalArgumentException
     *      The specified <paramref name="priority"/> is not between
     *      <code>Mutation.PRIORITY_TOP</code> and
     *      <code>Mutation.PRIORITY_LOWEST</code>.
     */
    public void setPriority(int priority)
    {
        // Priorities from 0 to 7 inclusive are accepted. A rejected value leaves the old priority
        // in place.
        if((priority < MIN_PRIORITY_VALUE) || (priority > MAX_PRIORITY_VALUE)) throw new IllegalArgumentException();
        
        this.priority = priority;
    }
    
    /**
     * Gets the priority of this mutation.
     *
     * @return
     *      The priority of this mutation.
     */
    public int getPriority()
    {
        return this.priority;
    }
    
    /**
     * Sets the probability of this mutation.
     *
     * @param probability
     *      The probability of this mutation.
     *
     * @throws IllegalArgumentException
     *      The specified <paramref name="probability"/> is not between
     *      <code>0.0</code> and <code>1.0</code>.
     */
    public void setProbability(double probability)
    {
        // Both bounds are inclusive, so 0.0 and 1.0 are accepted. Other values are rejected before
        // the field is assigned.
        if((probability < 0.0) || (probability > 1.0)) throw new IllegalArgumentException();
        
        this.probability = probability;
    }
    
    /**
     * Gets the probability of this mutation.
     *
     * @return
     *      The probability of this mutation.
     */
    public double getProbability()
    {
        return this.probability;
    }
    
    /**
     * Adds the specified condition.
     *
     * @param condition
     *      The condition to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="condition"/> is <code>null</code>.
     */
    public void addCondition(Condition condition)
    {
        //add the specified condition
        this.conditions.add(condition);
    }
    
    /**
     * Gets the number of conditions in this mutation.
     *
     * @return
     *      The number of conditions in this mutation.
     */
    public int getConditionCount()
    {
        return this.conditions.count();
    }
    
    /**
     * Gets the condition in this mutation at the specified index.
     *
     * @param index
     *      The zero-based index of the condition to get.
     *
     * @return
     *      The condition in this mutation at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no condition at the specified <paramref name="index"/>.
     */
    public Condition getConditionAt(int index)
    {
        // Indices follow addition order. An out-of-range index throws IndexOutOfBoundsException.
        return (Condition) this.conditions.getAt(index);
    }
}
