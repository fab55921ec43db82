package lordenix;

/**
 * A common look.
 *
 */
public class CommonLook extends Look
{
    
    /**
     * The color of this common look.
     */
    private int color;
    
    /**
     * Initializes a new instance of the CommonLook class with the specified
     * color.
     *
     * @param color
     *      The color of the new common look in 0x00RRGGBB format.
     */
    public CommonLook(int color)
    {
        // The top byte is dropped, so 0x80FF0000 is stored as 0xFF0000. Colors that differ only in
        // that byte therefore compare equal.
        this.color = color & 0xFFFFFF;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check common looks
            CommonLook commonLook = (CommonLook) obj;
            return super.equals(commonLook) && (this.color == commonLook.color);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the color of this common look.
     *
     * @return
     *      The color of this common look in 0x00RRGGBB format.
     */
    public int getColor()
    {
        return this.color;
    }
}
