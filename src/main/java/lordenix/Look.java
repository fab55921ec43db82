package lordenix;

/**
 * The base class for looks.
 *
 */
public abstract class Look extends SimulationObject
{
    
    /**
     * The recipients of this look.
     */
    private SimulationObjectList recipients;
    
    /**
     * Initializes a new instance of the Look class.
     */
    public Look()
    {
        //initialize this look
        this.recipients = new SimulationObjectList();
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this look
        Look clone = (Look) super.clone();
        // The clone gets a new list of cloned recipients, so adding to one look leaves the other
        // unchanged.
        clone.recipients = (SimulationObjectList) this.recipients.clone();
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
            Look look = (Look) obj;
            // Recipients are compared element by element in addition order.
            return recipients.equals(look.recipients);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Adds the specified recipient.
     *
     * @param recipient
     *      The recipient to add.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="recipient"/> is <code>null</code>.
     */
    public void addRecipient(Recipient recipient)
    {
        //add the specified recipient
        this.recipients.add(recipient);
    }
    
    /**
     * Gets the number of recipients of this look.
     *
     * @return
     *      The number of recipients of this look.
     */
    public int getRecipientCount()
    {
        return this.recipients.count();
    }
    
    /**
     * Gets the recipient of this look at the specified index.
     *
     * @param index
     *      The zero-based index of the recipient to get.
     *
     * @return
     *      The recipient of this look at the specified
     *      <paramref name="index"/>.
     *
     * @throws IndexOutOfBoundsException
     *      There is no recipient at the specified <paramref name="index"/>.
     */
    public Recipient getRecipientAt(int index)
    {
        // Indices follow addition order. An out-of-range index throws IndexOutOfBoundsException.
        return (Recipient) this.recipients.getAt(index);
    }
}
