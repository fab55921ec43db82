package lordenix;

import java.util.ArrayList;

/**
 * A list of simulation objects.
 *
 */
class SimulationObjectList extends SimulationObject
{
    
    /**
     * A list of the simulation objects in this list.
     */
    ArrayList objects;
    
    /**
     * Initializes a new instance of the SimulationObjectList class.
     */
    SimulationObjectList()
    {
        //initialize this simulation object list
        this.objects = new ArrayList();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone the objects in the list
        SimulationObjectList clone = (SimulationObjectList) super.clone();
        // The clone gets a new list instead of the shared one, and each element is cloned into it.
        clone.objects = new ArrayList();
        for(int index = 0; index < this.objects.size(); index++)
        {
            SimulationObject oldObject = (SimulationObject) this.objects.get(index);
            SimulationObject newObject = (SimulationObject) oldObject.clone();
            // Elements are added in the same order, so an index gives the matching element in both
            // lists.
            clone.objects.add(newObject);
        }
        
        //return clone
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //compare objects
            SimulationObjectList list = (SimulationObjectList) obj;
            // ArrayList equality needs the same size and pairwise-equal elements in the same
            // order.
            return this.objects.equals(list.objects);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Adds the specified object.
     *
     * @param object
     *      The object to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="object"/> is <code>null</code>.
     */
    void add(SimulationObject object)
    {
        //add the object
        if(object == null) throw new IllegalArgumentException();
        // Nulls are rejected here, so getAt and clone never meet a null element.
        this.objects.add(object);
    }
    
    /**
     * Gets the number of objects in the list.
     *
     * @return
     *      The number of objects in the list.
     */
    int count()
    {
        //get the number of objects
        return this.objects.size();
    }
    
    /**
     * Gets the object at the specified index.
     *
     * @param index
     *      The zero-based index of the object to get.
     *
     * @return
     *      The object at the specified <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no object at the specified <paramref name="index"/>.
     */
    SimulationObject getAt(int index)
    {
        //get the object
        return (SimulationObject) this.objects.get(index);
    }
}
