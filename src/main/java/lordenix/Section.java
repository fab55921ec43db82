package lordenix;

/**
 * A section.
 *
 */
public class Section extends SimulationObject
{
    
    /**
     * The caption of this section, or <code>null</code> if the section has no
     *  caption.
     */
    private String caption;
    
    /**
     * The text of this section.
     */
    private String text;
    
    /**
     * Initializes a new instance of the Section class with the specified
     * caption and text.
     *
     * @param caption
     *      The caption of the new section, or <code>null</code> if the section
     *      has no caption.
     *
     * @param text
     *      The text of the new section.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="text"/> is <code>null</code>.
     */
    public Section(String caption, String text)
    {
        if(text == null) throw new IllegalArgumentException();
        
        // The caption may be null, meaning the section has no caption. The text may not be null.
        this.caption = caption;
        this.text = text;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check sections
            Section section = (Section) obj;
            // A null caption equals only another null caption, so a missing caption differs from
            // an empty one.
            return ((this.caption == null) ? (section.caption == null) : this.caption.equals(section.caption))
                && this.text.equals(section.text);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the caption of this section, or <code>null</code> if this section
     * has no caption.
     *
     * @return
     *      The caption of this section, or <code>null</code> if this section
     *      has no caption.
     */
    public String getCaption()
    {
        return this.caption;
    }
    
    /**
     * Gets the text of this section.
     *
     * @return
     *      The text of this section.
     */
    public String getText()
    {
        return this.text;
    }
}
