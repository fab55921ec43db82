package lordenix;

/**
 * A chart.
 *
 */
public class Chart extends SimulationObject
{
    
    /**
     * The indicators of this chart.
     */
    private SimulationObjectList indicators;
    
    /**
     * Initializes a new instance of the Chart class.
     */
    public Chart()
    {
        //initialize this chart
        this.indicators = new SimulationObjectList();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this chart
        Chart clone = (Chart) super.clone();
        // The clone gets a new list of cloned indicators, so the two charts can be changed
        // independently.
        clone.indicators = (SimulationObjectList) this.indicators.clone();
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check charts
            Chart chart = (Chart) obj;
            // Indicators are compared element by element in order, so the same indicators in
            // another order give unequal charts.
            return indicators.equals(chart.indicators);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Adds the specified indicator.
     *
     * @param indicator
     *      The indicator to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="indicator"/> is <code>null</code>.
     */
    public void addIndicator(Indicator indicator)
    {
        //add the specified indicator
        this.indicators.add(indicator);
    }
    
    /**
     * Gets the number of indicators of this chart.
     *
     * @return
     *      The number of indicators of this chart.
     */
    public int getIndicatorCount()
    {
        return this.indicators.count();
    }
    
    /**
     * Gets the indicator of this chart at the specified index.
     *
     * @param index
     *      The zero-based index of the indicator to get.
     *
     * @return
     *      The indicator of this chart at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no indicator at the specified <paramref name="index"/>.
     */
    public Indicator getIndicatorAt(int index)
    {
        // Indices follow addition order. An out-of-range index throws IndexOutOfBoundsException.
        return (Indicator) this.indicators.getAt(index);
    }
}
