package lordenix;

/**
 * An indicator.
 *
 */
public class Indicator extends SimulationObject
{
    
    /**
     * The cell type of this indicator.
     */
    private String cellType;
    
    /**
     * The color of this indicator.
     */
    private int color;
    
    /**
     * Initializes a new instance of the Indicator class with the specified
     * cell type and color.
     *
     * @param cellType
     *      The cell type of the new indicator.
     *
     * @param color
     *      The color of the new indicator in 0x00RRGGBB format.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="cellType"/> is <code>null</code>.
     */
    public Indicator(String cellType, int color)
    {
        // The cell type is compared with equals, so it must not be null.
        if(cellType == null) throw new IllegalArgumentException();
        
        this.cellType = cellType;
        // The top byte is dropped, so 0xFF123456 is stored as 0x123456.
        this.color = color & 0xFFFFFF;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check indicators
            Indicator indicator = (Indicator) obj;
            // Indicators are equal only when both the cell type and the 24-bit color match.
            return this.cellType.equals(indicator.cellType) && color == indicator.color;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the cell type of this indicator.
     *
     * @return
     *      The cell type of this indicator.
     */
    public String getCellType()
    {
        return this.cellType;
    }
    
    /**
     * Gets the color of this indicator.
     *
     * @return
     *      The color of this indicator in 0x00RRGGBB format.
     */
    public int getColor()
    {
        return this.color;
    }
}
