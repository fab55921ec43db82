package lordenix;

/**
 * A recipient.
 *
 */
public class Recipient extends SimulationObject
{
    
    /**
     * The cell type of this recipient.
     */
    private String cellType;
    
    /**
     * Initializes a new instance of the Recipient class with the specified
     * cell type.
     *
     * @param cellType
     *      The cell type of the new recipient.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="cellType"/> is <code>null</code>.
     */
    public Recipient(String cellType)
    {
        // The cell type is compared with equals, so it must not be null.
        if(cellType == null) throw new IllegalArgumentException();
        
        this.cellType = cellType;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check recipients
            Recipient recipient = (Recipient) obj;
            // Recipients are equal exactly when their cell type IDs are equal.
            return this.cellType.equals(recipient.cellType);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the cell type of this recipient.
     *
     * @return
     *      The cell type of this recipient.
     */
    public String getCellType()
    {
        return this.cellType;
    }
}
