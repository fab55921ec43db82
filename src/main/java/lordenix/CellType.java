package lordenix;

/**
 * A cell type.
 *
 */
public class CellType extends CellTypeDefinition
{
    
    /**
     * The color of this cell type.
     */
    private int color;
    
    /**
     * Whether this cell type is active.
     */
    private boolean active;
    
    /**
     * The implementations associated with this cell type.
     */
    private SimulationObjectSet implementations;
    
    /**
     * Initializes a new instance of the CellType class with the specified ID.
     *
     * @param id
     *      The ID of the new cell type.
     */
    public CellType(String id)
    {
        // super(id) rejects a null ID before any of this type's fields are set.
        super(id);
        
        //initialize this cell type
        this.color = 0;
        // New cell types start active with color 0, which is black in 0xRRGGBB.
        this.active = true;
        this.implementations = new SimulationObjectSet();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this cell type
        CellType clone = (CellType) super.clone();
        // The clone gets its own set of cloned implementations, so the two cell types can be
        // changed independently.
        clone.implementations = (SimulationObjectSet) this.implementations.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check cell types
            CellType cellType = (CellType) obj;
            // The color and the active flag both count, so two cell types that differ only in
            // color are unequal.
            return super.equals(cellType) && (this.color == cellType.color) && (this.active == cellType.active)
                && this.implementations.equals(cellType.implementations);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Sets the color of this cell type.
     *
     * @param color
     *      The color of this cell type in 0xRRGGBB format.
     */
    public void setColor(int color)
    {
        // Only the low 24 bits are kept, so any alpha byte is dropped. For example, 0xFF336699 is
        // stored as 0x336699, and getColor always returns a value between 0 and 0xFFFFFF.
        this.color = color & 0xFFFFFF;
    }
    
    /**
     * Gets the color of this cell type.
     *
     * @return
     *      The color of this cell type in 0xRRGGBB format.
     */
    public int getColor()
    {
        return this.color;
    }
    
    /**
     * Sets whether this cell type is active.
     *
     * @param active
     *      <code>true</code> if this cell type is active, <code>false</code>
     *      otherwise.
     */
    public void setActive(boolean active)
    {
        this.active = active;
    }
    
    /**
     * Gets whether this cell type is active.
     *
     * @return
     *      <code>true</code> if this cell type is active, <code>false</code>
     *      otherwise.
     */
    public boolean getActive()
    {
        return this.active;
    }
    
    /**
     * Adds the specified implementation.
     *
     * @param implementation
     *      The implementation to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="implementation"/> is <code>null</code>.
     *
     * @throws IllegalArgumentException
     *      There is already an implementation with the cell type of the
     *      specified <paramref name="implementation"/>.
     */
    public void addImplementation(Implementation implementation)
    {
        //add the specified implementation
        this.implementations.add(implementation.getCellType(), implementation);
    }
    
    /**
     * Gets the number of implementations associated with this cell type.
     *
     * @return
     *      The number of implementations associated with this cell type.
     */
    public int getImplementationCount()
    {
        return this.implementations.count();
    }
    
    /**
     * Gets the implementation associated with this cell type at the specified
     * index.
     *
     * @param index
     *      The zero-based index of the implementation to get.
     *
     * @return
     *      The implementation associated with this cell type at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no implementation at the specified <paramref name="index"/>.
     */
    public Implementation getImplementationAt(int index)
    {
        return (Implementation) this.implementations.getAt(index);
    }
    
    /**
     * Gets the implementation associated with this cell type of the specified
     * cell type.
     *
     * @param cellType
     *      The ID of the cell type whose implementation to get.
     *
     * @return
     *      The implementation associated with this cell type of the specified
     *      <paramref name="cellType"/>, or <code>null</code> if there is no
     *      such implementation.
     */
    public Implementation getImplementation(String cellType)
    {
        // Implementations are keyed by the implementing cell type's ID, so there is at most one
        // per cell type. An unknown ID gives null.
        return (Implementation) this.implementations.get(cellType);
    }
}
