package lordenix;

/**
 * A simulation object, the cloneable base of the simulation model.
 *
 */
public abstract class SimulationObject implements Cloneable
{
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this simulation object
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException exception)
        {
            throw new InternalError();
        }
    }
}
