package lordenix;

/**
 * An abstraction.
 *
 */
public class Abstraction extends SimulationObject
{
    
    /**
     * The ID of this abstraction.
     */
    private String id;
    
    /**
     * Initializes a new instance of the Abstraction class with the specified
     * ID.
     *
     * @param id
     *      The ID of the new abstraction.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="id"/> is <code>null</code>.
     */
    public Abstraction(String id)
    {
        // The ID is the only state and the sole basis of equality, so it must never be null.
        if(id == null) throw new IllegalArgumentException();
        
        this.id = id;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check abstractions
            Abstraction abstraction = (Abstraction) obj;
            // Two abstractions with the same ID are equal even if they are different objects.
            return this.id.equals(abstraction.id);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the ID of this abstraction.
     *
     * @return
     *      The ID of this abstraction.
     */
    public String getID()
    {
        return this.id;
    }
}
