package lordenix;

/**
 * The base class for cell type definitions.
 *
 */
public abstract class CellTypeDefinition extends SimulationObject
{
    
    /**
     * The ID of this cell type.
     */
    private String id;
    
    /**
     * The mutations of this cell type.
     */
    private SimulationObjectList mutations;
    
    /**
     * Initializes a new instance of the CellTypeDefinition class with the
     * specified ID.
     *
     * @param id
     *      The ID of the new cell type definition.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="id"/> is <code>null</code>.
     */
    public CellTypeDefinition(String id)
    {
        //initialize this cell type definition
        if(id == null) throw new IllegalArgumentException();
        // The ID is set only after the null check. Equality, getName and the simulation's ID key
        // all rely on it being non-null.
        this.id = id;
        // Mutations are kept in a list rather than a set, so duplicates are allowed and index
        // order is addition order.
        this.mutations = new SimulationObjectList();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this cell type definition
        CellTypeDefinition clone = (CellTypeDefinition) super.clone();
        // The clone gets a new list of cloned mutations, so it does not share mutations with this
        // definition.
        clone.mutations = (SimulationObjectList) this.mutations.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            CellTypeDefinition cellTypeDefinition = (CellTypeDefinition) obj;
            // Mutations are compared in order, so reordering them breaks equality.
            return this.id.equals(cellTypeDefinition.id) && this.mutations.equals(cellTypeDefinition.mutations);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the ID of this cell type definition.
     *
     * @return
     *      The ID of this cell type definition.
     */
    public String getID()
    {
        return this.id;
    }
    
    /**
     * Gets the name of this cell type definition.
     *
     * @return
     *      The name of this cell type definition.
     */
    public String getName()
    {
        // The name is derived from the ID on every call, so "red_cell" becomes "red cell". Lookups
        // still need the ID with underscores.
        return this.getID().replace('_', ' ');
    }
    
    /**
     * Adds the specified mutation.
     *
     * @param mutation
     *      The mutation to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="mutation"/> is <code>null</code>.
     */
    public void addMutation(Mutation mutation)
    {
        // A null mutation is rejected by the list with IllegalArgumentException.
        this.mutations.add(mutation);
    }
    
    /**
     * Gets the number of mutations of this cell type.
     *
     * @return
     *      The number of mutations of this cell type.
     */
    public int getMutationCount()
    {
        return this.mutations.count();
    }
    
    /**
     * Gets the mutation of this cell type at the specified index.
     *
     * @param index
     *      The zero-based index of the mutation to get.
     *
     * @return
     *      The mutation of this cell type at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no mutation at the specified <paramref name="index"/>.
     */
    public Mutation getMutationAt(int index)
    {
        return (Mutation) this.mutations.getAt(index);
    }
}
