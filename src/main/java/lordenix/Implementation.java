package lordenix;

/**
 * An implementation.
 *
 */
public class Implementation extends SimulationObject
{
    
    /**
     * The ID of the cell type that implements this implementation.
     */
    private String cellType;
    
    /**
     * The concretions associated with this implementation.
     */
    private SimulationObjectSet concretions;
    
    /**
     * Initializes a new instance of the Implementation class with the
     * specified cell type.
     *
     * @param cellType
     *      The ID of the specified cell type that implements the new
     *      implementation.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="cellType"/> is <code>null</code>.
     */
    public Implementation(String cellType)
    {
        // The cell type ID is the key under which CellType stores this implementation, so it must
        // not be null.
        if(cellType == null) throw new IllegalArgumentException();
        
        this.cellType = cellType;
        // Concretions are keyed by abstraction ID, so each abstraction has at most one concretion
        // here.
        this.concretions = new SimulationObjectSet();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this implementation
        Implementation clone = (Implementation) super.clone();
        // The cloned set holds cloned concretions, and its ID map points at those clones, not at
        // this instance's concretions.
        clone.concretions = (SimulationObjectSet) this.concretions.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check implementations
            Implementation implementation = (Implementation) obj;
            // Concretions are compared in the order they were added.
            return this.cellType.equals(implementation.cellType) && this.concretions.equals(implementation.concretions);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the ID of the cell type that implements this implementation.
     *
     * @return
     *      The ID of the cell type that implements this implementation.
     */
    public String getCellType()
    {
        return this.cellType;
    }
    
    /**
     * Adds the specified concretion.
     *
     * @param concretion
     *      The concretion to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="concretion"/> is <code>null</code>.
     *
     * @throws IllegalArgumentException
     *      There is already a concretion for the abstraction of the specified
     *      <paramref name="concretion"/>.
     */
    public void addConcretion(Concretion concretion)
    {
        //add the specified concretion
        this.concretions.add(concretion.getAbstraction(), concretion);
    }
    
    /**
     * Gets the number of concretions associated with this implementation.
     *
     * @return
     *      The number of concretions associated with this implementation.
     */
    public int getConcretionCount()
    {
        return this.concretions.count();
    }
    
    /**
     * Gets the concretion associated with this implementation at the specified
     * index.
     *
     * @param index
     *      The zero-based index of the concretion to get.
     *
     * @return
     *      The concretion associated with this implementation at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no concretion at the specified <paramref name="index"/>.
     */
    public Concretion getConcretionAt(int index)
    {
        return (Concretion) this.concretions.getAt(index);
    }
    
    /**
     * Gets the concretion associated with this implementation with the
     * specified abstraction.
     *
     * @param abstraction
     *      The ID of the abstraction whose concretion to get.
     *
     * @return
     *      The concretion associated with this implementation with the
     *      specified <paramref name="abstraction"/>, or <code>null</code> if
     *      there is no matching concretion.
     */
    public Concretion getConcretion(String abstraction)
    {
        // An unknown abstraction ID gives null. A null ID throws IllegalArgumentException.
        return (Concretion) this.concretions.get(abstraction);
    }
}
