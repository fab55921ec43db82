package lordenix;

/**
 * A simulation.
 *
 */
public class Simulation extends SimulationObject
{
    
    /**
     * The name of this simulation.
     */
    private String name;
    
    /**
     * The author of this simulation.
     */
    private String author;
    
    /**
     * The description of this  simulation.
     */
    private Description description;
    
    /**
     * The make-up of this simulation.
     */
    private MakeUp makeUp;
    
    /**
     * The chart of this simulation.
     */
    private Chart chart;
    
    /**
     * The cell type definitions of this simulation.
     */
    private SimulationObjectSet cellTypeDefinitions;
    
    /**
     * The cached number of cell types in this simulation.
     */
    private int cellTypeCount;
    
    /**
     * Initializes a new instance of the Simulation class.
     */
    public Simulation()
    {
        //initialize this simulation
        this.name = null;
        // The name, author, description, make-up and chart are all optional and start as null.
        // Their getters return null until they are set.
        this.author = null;
        this.description = null;
        this.makeUp = null;
        this.chart = null;
        // Definitions are keyed by ID, so each ID appears at most once across cell types and
        // abstract cell types.
        this.cellTypeDefinitions = new SimulationObjectSet();
        // This counts only CellType entries, not abstract ones, so it can be less than
        // getCellTypeDefinitionCount.
        this.cellTypeCount = 0;
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this simulation
        Simulation clone = (Simulation) super.clone();
        // Optional parts are cloned only when present, so a null part stays null in the clone.
        if(this.description != null) clone.description = (Description) this.description.clone();
        if(this.makeUp != null) clone.makeUp = (MakeUp) this.makeUp.clone();
        if(this.chart != null) clone.chart = (Chart) this.chart.clone();
        // The clone gets its own set of cloned definitions, with the ID map pointing at those
        // clones.
        clone.cellTypeDefinitions = (SimulationObjectSet) this.cellTypeDefinitions.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check simulations
            Simulation simulation = (Simulation) obj;
            // Each optional field is compared null-safely. cellTypeCount is not compared, since it
            // follows from the definitions.
            return ((this.name == null) ? (simulation.name == null) :
                this.name.equals(simulation.name)) &&
                ((this.author == null) ? (simulation.author == null) :
                this.author.equals(simulation.author)) &&
                ((this.description == null) ? (simulation.description == null) :
                this.description.equals(simulation.description)) &&
                ((this.makeUp == null) ? (simulation.makeUp == null) :
                this.makeUp.equals(simulation.makeUp)) &&
                ((this.chart == null) ? (simulation.chart == null) :
                this.chart.equals(simulation.chart)) &&
                this.cellTypeDefinitions.equals(simulation.cellTypeDefinitions);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Sets the name of this simulation.
     *
     * @param name
     *      The name of this simulation, or <code>null</code> if this instance
     *      has no name.
     */
    public void setName(String name)
    {
        //set the name of this simulation
        this.name = name;
    }
    
    /**
     * Gets the name of this simulation, or <code>null</code> if this instance
     * has no name.
     *
     * @return
     *      The name of this simulation, or <code>null</code> if this instance
     *      has no name.
     */
    public String getName()
    {
        //get the name of this simulation
        return this.name;
    }
    
    /**
     * Sets the author of this simulation.
     *
     * @param author
     *      The author of this simulation, or <code>null</code> if this
     *      instance has no author.
     */
    public void setAuthor(String author)
    {
        //set the author of this simulation
        this.author = author;
    }
    
    /**
     * Gets the author of this simulation, or <code>null</code> if this instance
     * has no author.
     *
     * @return
     *      The author of this simulation, or <code>null</code> if this instance
     *      has no author.
     */
    public String getAuthor()
    {
        //get the author of this simulation
        return this.author;
    }
    
    /**
     * Sets the description of this simulation.
     *
     * @param description
     *      The description of this simulation, or <code>null</code> if this
     *      instance has no description.
     */
    public void setDescription(Description description)
    {
        //set the description of this simulation
        this.description = description;
    }
    
    /**
     * Gets the description of this simulation, or <code>null</code> if this
     * instance has no description.
     *
     * @return
     *      The description of this simulation, or <code>null</code> if this
     *      instance has no description.
     */
    public Description getDescription()
    {
        //get the description of this simulation
        return this.description;
    }
    
    /**
     * Sets the make-up of this simulation.
     *
     * @param makeUp
     *      The make-up of this simulation, or <code>null</code> if this
     *      instance has no make-up.
     */
    public void setMakeUp(MakeUp makeUp)
    {
        //set the make-up of this simulation
        this.makeUp = makeUp;
    }
    
    /**
     * Gets the make-up of this simulation, or <code>null</code> if this
     * instance has no make-up.
     *
     * @return
     *      The make-up of this simulation, or <code>null</code> if this
     *      instance has no make-up.
     */
    public MakeUp getMakeUp()
    {
        //get the make-up of this simulation
        return this.makeUp;
    }
    
    /**
     * Sets the chart of this simulation.
     *
     * @param chart
     *      The chart of this simulation, or <code>null</code> if this
     *      instance has no chart.
     */
    public void setChart(Chart chart)
    {
        //set the chart of this simulation
        this.chart = chart;
    }
    
    /**
     * Gets the chart of this simulation, or <code>null</code> if this instance
     * has no chart.
     *
     * @return
     *      The chart of this simulation, or <code>null</code> if this instance
     *      has no chart.
     */
    public Chart getChart()
    {
        //get the chart of this simulation
        return this.chart;
    }
    
    /**
     * Adds the specified cell type definition.
     *
     * @param definition
     *      The cell type definition to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="definition"/> is <code>null</code>.
     *
     * @throws IllegalArgumentException
     *      There is already a cell type definition with the ID of the specified
     *      <paramref name="definition"/>.
     */
    public void addCellTypeDefinition(CellTypeDefinition definition)
    {
        //add the specified cell type definition
        this.cellTypeDefinitions.add(definition.getID(), definition);
        // This runs only after add succeeds, and a null or duplicate ID throws first, so the count
        // is never raised for a rejected definition. For example, adding a CellType, an
        // AbstractCellType and another CellType gives 3 definitions and a count of 2.
        if(definition instanceof CellType) this.cellTypeCount++;
    }
    
    /**
     * Gets the number of cell type definitions in this simulation.
     *
     * @return
     *      The number of cell type definitions in this simulation.
     */
    public int getCellTypeDefinitionCount()
    {
        //get the number of cell type definitions
        return this.cellTypeDefinitions.count();
    }
    
    /**
     * Gets the cell type definition in this simulation at the specified index.
     *
     * @param index
     *      The zero-based index of the cell type definition to get.
     *
     * @return
     *      The cell type definition in this simulation at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no such cell type definition.
     */
    public CellTypeDefinition getCellTypeDefinitionAt(int index)
    {
        // Indices follow addition order and include both kinds of definition.
        return (CellTypeDefinition) this.cellTypeDefinitions.getAt(index);
    }
    
    /**
     * Gets the cell type definition with the specified ID, or
     * <code>null</code> if no such cell type definition exists.
     *
     * @param id
     *      The ID of the cell type definition to get.
     *
     * @return
     *      The cell type definition with the specified <paramref name="id"/>,
     *      or <code>null</code> if no such cell type definition exists.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="id"/> is <code>null</code>.
     */
    public CellTypeDefinition getCellTypeDefinition(String id)
    {
        // An unknown ID gives null. A null ID throws IllegalArgumentException.
        return (CellTypeDefinition) this.cellTypeDefinitions.get(id);
    }
    
    /**
     * Gets the number of cell types in this simulation.
     *
     * @return
     *      The number of cell types in this simulation.
     */
    public int getCellTypeCount()
    {
        //get the number of cell types
        return this.cellTypeCount;
    }
    
    /**
     * Gets the cell type of the specified color.
     *
     * @param color
     *      The color of the cell type to get.
     *
     * @return
     *      The cell type with the specified <paramref name="color"/>, or
     *      <code>null</code> if no such item exists.
     */
    public CellType getCellTypeOfColor(int color)
    {
        //search for and return desired cell type
        for(int index = 0; index < this.cellTypeDefinitions.count(); index++)
        {
            // This scans in addition order. When several cell types share a color, the first one
            // added wins.
            CellTypeDefinition cellTypeDefinition = (CellTypeDefinition) this.cellTypeDefinitions.getAt(index);
            // Abstract cell types have no color and are skipped.
            if(cellTypeDefinition instanceof CellType)
            {
                CellType cellType = (CellType) cellTypeDefinition;
                // Stored colors are 24-bit, so a color with a nonzero top byte, such as
                // 0xFF336699, never matches. Pass 0x336699 instead.
                if(cellType.getColor() == color) return cellType;
            }
        }
        
        //return null
        return null;
    }
}
