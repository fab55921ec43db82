package lordenix;

/**
 * A description.
 *
 */
public class Description extends SimulationObject
{
    
    /**
     * The sections of this description.
     */
    private SimulationObjectList sections;
    
    /**
     * Initializes a new instance of the Description class.
     */
    public Description()
    {
        //initialize this description
        this.sections = new SimulationObjectList();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this sectioned description
        Description clone = (Description) super.clone();
        // The clone gets a new list with each section cloned, so the two descriptions can be
        // changed independently.
        clone.sections = (SimulationObjectList) this.sections.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check sections
            Description description = (Description) obj;
            // Sections are compared in order, so reordered sections make the descriptions unequal.
            return this.sections.equals(description.sections);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Adds the specified section.
     *
     * @param section
     *      The section to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="section"/> is <code>null</code>.
     */
    public void addSection(Section section)
    {
        //add the specified section
        this.sections.add(section);
    }
    
    /**
     * Gets the number of sections of this description.
     *
     * @return
     *      The number of sections of this description.
     */
    public int getSectionCount()
    {
        return this.sections.count();
    }
    
    /**
     * Gets the section of this description at the specified index.
     *
     * @param index
     *      The zero-based index of the section to get.
     *
     * @return
     *      The section of this description at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no section at the specified <paramref name="index"/>.
     */
    public Section getSectionAt(int index)
    {
        // Indices follow addition order. An out-of-range index throws IndexOutOfBoundsException.
        return (Section) this.sections.getAt(index);
    }
}
