package lordenix;

/**
 * An abstract cell type.
 *
 */
public class AbstractCellType extends CellTypeDefinition
{
    
    /**
     * The abstractions associated with this cell type.
     */
    private SimulationObjectSet abstractions;
    
    /**
     * Initializes a new instance of the AbstractCellType class with the
     *  specified ID.
     *
     * @param id
     *      The ID of the new abstract cell type.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="id"/> is <code>null</code>.
     */
    public AbstractCellType(String id)
    {
        // super(id) rejects a null ID before the abstraction set is created, so a failed
        // construction never yields a half-built object.
        super(id);
        
        //initialize this cell type
        this.abstractions = new SimulationObjectSet();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this cell type
        AbstractCellType clone = (AbstractCellType) super.clone();
        // The clone gets its own set holding cloned abstractions, so adding to the clone leaves
        // this cell type unchanged.
        clone.abstractions = (SimulationObjectSet) this.abstractions.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        // The classes must match exactly, so an AbstractCellType never equals a CellType with the
        // same ID and mutations.
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check cell types
            AbstractCellType abstractCellType = (AbstractCellType) obj;
            // Abstractions are compared in the order they were added, so the same abstractions
            // added in another order make two types unequal.
            return super.equals(abstractCellType) && this.abstractions.equals(abstractCellType.abstractions);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Adds the specified abstraction.
     *
     * @param abstraction
     *      The abstraction to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="abstraction"/> is <code>null</code>.
     *
     * @throws IllegalArgumentException
     *      There is already an abstraction with the ID of the specified
     *      <paramref name="abstraction"/>.
     */
    public void addAbstraction(Abstraction abstraction)
    {
        //add the specified abstraction
        this.abstractions.add(abstraction.getID(), abstraction);
    }
    
    /**
     * Gets the number of abstractions associated with this cell type.
     *
     * @return
     *      The number of abstractions associated with this cell type.
     */
    public int getAbstractionCount()
    {
        return this.abstractions.count();
    }
    
    /**
     * Gets the abstraction associated with this cell type at the specified
     * index.
     *
     * @param index
     *      The zero-based index of the abstraction to get.
     *
     * @return
     *      The abstraction associated with this cell type at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no abstraction at the specified <paramref name="index"/>.
     */
    public Abstraction getAbstractionAt(int index)
    {
        return (Abstraction) this.abstractions.getAt(index);
    }
    
    /**
     * Gets the abstraction associated with this cell type with the specified
     * ID.
     *
     * @param id
     *      The ID of the abstraction to get.
     *
     * @return
     *      The abstraction associated with this cell type with the specified
     *      <paramref name="id"/>, <code>null</code> if there is no such
     *      abstraction.
     */
    public Abstraction getAbstraction(String id)
    {
        // An unknown ID gives null. A null ID throws IllegalArgumentException from the set rather
        // than returning null.
        return (Abstraction) this.abstractions.get(id);
    }
}
