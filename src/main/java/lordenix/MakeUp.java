package lordenix;

/**
 * A make-up.
 *
 */
public class MakeUp extends SimulationObject
{
    
    /**
     * The absence of a filter.
     */
    public static final int FILTER_NONE = 0;
    
    /**
     * A slight  blur filter.
     */
    public static final int FILTER_SLIGHT_BLUR = 1;
    
    /**
     * A heavy blur filter.
     */
    public static final int FILTER_HEAVY_BLUR = 2;
    
    /**
     * A shallow raised relief filter.
     */
    public static final int FILTER_SHALLOW_RAISED_RELIEF = 3;
    
    /**
     * A deep raised relief filter.
     */
    public static final int FILTER_DEEP_RAISED_RELIEF = 4;
    
    /**
     * A shallow sunken relief filter.
     */
    public static final int FILTER_SHALLOW_SUNKEN_RELIEF = 5;
    
    /**
     * A deep sunken relief filter.
     */
    public static final int FILTER_DEEP_SUNKEN_RELIEF = 6;
    
    /**
     * An edge filter.
     */
    public static final int FILTER_EDGE = 7;
    
    /**
     * A sharpen filter.
     */
    public static final int FILTER_SHARPEN = 8;
    
    /**
     * A speed filter.
     */
    public static final int FILTER_SPEED = 9;
    
    /**
     * The minimum filter value.
     */
    private static final int MIN_FILTER_VALUE = FILTER_NONE;
    
    /**
     * The maximum filter value.
     */
    private static final int MAX_FILTER_VALUE = FILTER_SPEED;
    
    /**
     * The filter of this make-up.
     */
    private int filter;
    
    /**
     * The looks of this make-up.
     */
    private SimulationObjectList looks;
    
    /**
     * Initializes a new instance of the MakeUp class.
     */
    public MakeUp()
    {
        //initialize this make-up
        super();
        // A new make-up starts with no filter.
        this.filter = FILTER_NONE;
        // Looks are kept in a list, so duplicates are allowed and order is addition order.
        this.looks = new SimulationObjectList();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this make-up
        MakeUp clone = (MakeUp) super.clone();
        // The clone gets a new list of cloned looks, so the two make-ups do not share looks.
        clone.looks = (SimulationObjectList) this.looks.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check looks
            MakeUp makeUp = (MakeUp) obj;
            // Both the filter and the looks, in order, must match.
            return this.filter == makeUp.filter && this.looks.equals(makeUp.looks);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Sets the filter of this make-up.
     *
     * @param filter
     *      The filter of this make-up.
     *
     * @throws IllegalArgumentException
     *      The specified <paramref name="filter"/> is not between
     *      <code>MakeUp.FILTER_NONE</code> and
     *      <code>MakeUp.FILTER_SPEED</code>.
     */
    public void setFilter(int filter)
    {
        // Valid filters run from 0 to 9 inclusive. A rejected value leaves the current filter
        // unchanged.
        if((filter < MIN_FILTER_VALUE) || (filter > MAX_FILTER_VALUE)) throw new IllegalArgumentException();
        this.filter = filter;
    }
    
    /**
     * Gets the filter of this make-up.
     *
     * @return
     *      The filter of this make-up.
     */
    public int getFilter()
    {
        return this.filter;
    }
    
    /**
     * Adds the specified look.
     *
     * @param look
     *      The look to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="look"/> is <code>null</code>.
     */
    public void addLook(Look look)
    {
        //add the specified look
        this.looks.add(look);
    }
    
    /**
     * Gets the number of looks of this make-up.
     *
     * @return
     *      The number of looks of this make-up.
     */
    public int getLookCount()
    {
        return this.looks.count();
    }
    
    /**
     * Gets the look of this make-up at the specified index.
     *
     * @param index
     *      The zero-based index of the look to get.
     *
     * @return
     *      The look of this make-up at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no look at the specified <paramref name="index"/>.
     */
    public Look getLookAt(int index)
    {
        // Indices follow addition order. An out-of-range index throws IndexOutOfBoundsException.
        return (Look) this.looks.getAt(index);
    }
}
