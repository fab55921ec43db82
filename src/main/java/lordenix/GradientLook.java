package lordenix;

/**
 * A gradient look.
 *
 */
public class GradientLook extends Look
{
    
    /**
     * The start color of this gradient look.
     */
    private int startColor;
    
    /**
     * The end color of this gradient look.
     */
    private int endColor;
    
    /**
     * Initializes a new instance of the GradientLook class with the specified
     * start color and end color.
     *
     * @param startColor
     *      The start color of the new gradient look in 0x00RRGGBB format.
     *
     * @param endColor
     *      The end color of the new gradient look in 0x00RRGGBB format.
     */
    public GradientLook(int startColor, int endColor)
    {
        // Both colors are cut to 24 bits, so 0xFF00FF00 becomes 0x00FF00. Start and end are kept
        // in the order given.
        this.startColor = startColor & 0xFFFFFF;
        this.endColor = endColor & 0xFFFFFF;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check gradient looks
            GradientLook gradientLook = (GradientLook) obj;
            // The recipients must match as well, and both endpoints in place, so a gradient and its
            // reverse are unequal.
            return super.equals(gradientLook) && (this.startColor == gradientLook.startColor) && (this.endColor == gradientLook.endColor);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the start color of this gradient look.
     *
     * @return
     *      The start color of this gradient look in 0x00RRGGBB format.
     */
    public int getStartColor()
    {
        return this.startColor;
    }
    
    /**
     * Gets the end color of this gradient look.
     *
     * @return
     *      The end color of this gradient look in 0x00RRGGBB format.
     */
    public int getEndColor()
    {
        return this.endColor;
    }
}
