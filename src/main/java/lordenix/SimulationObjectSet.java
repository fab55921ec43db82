package lordenix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of simulation objects.
 *
 */
public class SimulationObjectSet extends SimulationObject
{
    
    /**
     * A list of the simulation objects in this set.
     */
    ArrayList objects;
    
    /**
     * A map of the string IDs and the simulation objects in this set.
     */
    HashMap objectMap;
    
    /**
     * Initializes a new instance of the SimulationObjectSet class.
     */
    public SimulationObjectSet()
    {
        //initialize this simulation object set
        this.objects = new ArrayList();
        // These are two views of the same objects: the list for index order and equality, the map
        // for ID lookup. Only add writes to them, and it writes to both.
        this.objectMap = new HashMap();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone the objects in the list
        SimulationObjectSet clone = (SimulationObjectSet) super.clone();
        // The cloned list holds a clone of each element at the same index.
        clone.objects = new ArrayList();
        for(int index = 0; index < this.objects.size(); index++)
        {
            SimulationObject oldObject = (SimulationObject) this.objects.get(index);
            SimulationObject newObject = (SimulationObject) oldObject.clone();
            clone.objects.add(newObject);
        }
        
        //copy the object map
        clone.objectMap = new HashMap();
        Set keys = this.objectMap.keySet();
        Iterator iterator = keys.iterator();
        while(iterator.hasNext())
        {
            String key = (String) iterator.next();
            SimulationObject oldObject = (SimulationObject) this.objectMap.get(key);
            // The old object's position in this list, found by identity rather than equality, locates
            // its clone at the same position, so the clone's map points at cloned objects rather
            // than at this set's objects.
            int indexOfOldObject = 0;
            while(this.objects.get(indexOfOldObject) != oldObject) indexOfOldObject++;
            SimulationObject newObject = (SimulationObject) clone.objects.get(indexOfOldObject);
            clone.objectMap.put(key, newObject);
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
            SimulationObjectSet set = (SimulationObjectSet) obj;
            // Only the list is compared, not the IDs, so equality rests on element equality in
            // insertion order.
            return this.objects.equals(set.objects);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Adds the specified object.
     *
     * @param objectID
     *      The ID of the specified object.
     *
     * @param object
     *      The object to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="objectID"/> or the <paramref name="object"/> is
     *      <code>null</code>.
     *
     * @throws IllegalArgumentException
     *      There is already an object with the specified
     *      <paramref name="objectID"/>.
     */
    void add(String objectID, SimulationObject object)
    {
        //add the object
        if((objectID == null) || (object == null) || this.objectMap.containsKey(objectID))
        {
            // This check runs before either collection changes, so a rejected add leaves both the
            // list and the map untouched.
            throw new IllegalArgumentException();
        }
        else
        {
            this.objects.add(object);
            // The list and the map receive the same object, keeping index access and ID lookup in
            // step.
            this.objectMap.put(objectID, object);
        }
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
    
    /**
     * Gets the object with the specified ID.
     *
     * @param objectID
     *      The ID of the object to get.
     *
     * @return
     *      The object with the specified <paramref name="objectID"/>, or
     *      <code>null</code> if there is no such object.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="objectID"/> is <code>null</code>.
     */
    SimulationObject get(String objectID)
    {
        //get the object
        if(objectID == null) throw new IllegalArgumentException();
        // An ID that was never added gives null.
        return (SimulationObject) this.objectMap.get(objectID);
    }
}
