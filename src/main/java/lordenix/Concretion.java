package lordenix;

/**
 * A concretion.
 *
 */
public class Concretion extends SimulationObject
{
    
    /**
     * The ID of the abstraction that is implemented by this concretion.
     */
    private String abstraction;
    
    /**
     * The implementation value of this concretion.
     */
    private String value;
    
    /**
     * Initializes a new instance of the Concretion class with the specified
     * abstraction and value.
     *
     * @param abstraction
     *      The ID of the abstraction that is implemented by the new
     *      concretion.
     *
     * @param value
     *      The implementation value of the new concretion.
     *
     * @throws IllegalArgumentException
     *      Either the <paramref name="abstraction"/> or the
     *      <paramref name="value"/> is <code>null</code>.
     */
    public Concretion(String abstraction, String value)
    {
        // Both values feed equals, and the abstraction ID is also the key in Implementation, so
        // neither may be null.
        if((abstraction == null) || (value == null)) throw new IllegalArgumentException();
        
        this.abstraction = abstraction;
        this.value = value;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check concretions
            Concretion concretion = (Concretion) obj;
            // Two concretions are equal only when both the abstraction ID and the value match.
            return this.abstraction.equals(concretion.abstraction) && this.value.equals(concretion.value);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the ID of the abstraction that is implemented by this concretion.
     *
     * @return
     *      The ID of the abstraction that is implemented by this concretion.
     */
    public String getAbstraction()
    {
        // Implementation stores each concretion under this ID, so it holds at most one concretion
        // per abstraction.
        return this.abstraction;
    }
    
    /**
     * Gets the implementation value of this concretion.
     *
     * @return
     *      The implementation value of this concretion.
     */
    public String getValue()
    {
        return this.value;
    }
}
