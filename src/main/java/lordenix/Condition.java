package lordenix;

/**
 * A condition.
 *
 */
public class Condition extends SimulationObject
{
    
    /**
     * The NW-position.
     */
    public static final int POSITION_NORTH_WEST = 0;
    
    /**
     * The N-position.
     */
    public static final int POSITION_NORTH = 1;
    
    /**
     * The NE-position.
     */
    public static final int POSITION_NORTH_EAST = 2;
    
    /**
     * The E-position.
     */
    public static final int POSITION_EAST = 3;
    
    /**
     * The SE-position.
     */
    public static final int POSITION_SOUTH_EAST = 4;
    
    /**
     * The S-position.
     */
    public static final int POSITION_SOUTH = 5;
    
    /**
     * The SW-position.
     */
    public static final int POSITION_SOUTH_WEST = 6;
    
    /**
     * The W-position.
     */
    public static final int POSITION_WEST = 7;
    
    /**
     * The minimum position value.
     */
    public static final int MIN_POSITION_VALUE = POSITION_NORTH_WEST;
    
    /**
     * The maximum position value.
     */
    public static final int MAX_POSITION_VALUE = POSITION_WEST;
    
    /**
     * The cell type of this condition
     */
    private String cellType;
    
    /**
     * The minimum number of neighbors.
     */
    private int min;
    
    /**
     * The maximum number of neighbors.
     */
    private int max;
    
    /**
     * The scope of this condition.
     */
    private boolean[] scope;
    
    /**
     * Initializes a new instance of the Condition class with the specified
     * cell type, minimum and maximum and scope.
     *
     * @param cellType
     *      The cell type of the new condition.
     *
     * @param min
     *      The minimum number of neighbors of the new condition.
     *
     * @param max
     *      The maximum number of neighbors of the new condition.
     *
     * @param scope
     *      An array of values between <code>MIN_POSITION_VALUE</code> and
     *      <code>MAX_POSITION_VALUE</code>. The order of the elements in the new
     *      condition is unrelated with the order of the elements in the
     *      specified <paramref name="scope"/>. <code>null</code> means
     *      <code>MIN_POSITION_VALUE</code> to <code>MAX_POSITION_VALUE</code>.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="cellType"/> is <code>null</code>.
     *
     * @throws IllegalArgumentException
     *      The value of the <paramref name="max"/> is less than the value of
     *      the <paramref name="min"/>.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="scope"/> contains an invalid value.
     */
    public Condition(String cellType, int min, int max, int[] scope)
    {
        //check arguments
        if((cellType == null) || (min > max)) throw new IllegalArgumentException();
        
        //initialize this condition
        this.cellType = cellType;
        // Only min greater than max is rejected, so min equal to max is allowed and asks for an
        // exact neighbor count.
        this.min = min;
        this.max = max;
        // There is one flag per position, indexed by the position constant itself: eight entries,
        // from 0 (north-west) to 7 (west).
        this.scope = new boolean[POSITION_WEST + 1];
        // A null scope selects all eight positions, while an empty array selects none.
        if(scope == null)
        {
            //mark all directions
            for(int index = 0; index < this.scope.length; index++) this.scope[index] = true;
        }
        else
        {
            //reset and mark the specified directions
            for(int index = 0; index < this.scope.length; index++) this.scope[index] = false;
            // Duplicates just set the same flag again, so {1, 1, 3} gives the same scope as {3,
            // 1}.
            for(int index = 0; index < scope.length; index++)
            {
                // Any value outside 0..7 aborts construction with IllegalArgumentException before
                // it is used as an index into this.scope.
                if((scope[index] < Condition.MIN_POSITION_VALUE) || (scope[index] > Condition.MAX_POSITION_VALUE))
                {
                    throw new IllegalArgumentException();
                }
                else
                {
                    this.scope[scope[index]] = true;
                }
            }
        }
    }
    
    /**
     * Clones this instance.
     */
    public Object clone()
    {
        //clone this condition
        Condition clone = (Condition) super.clone();
        // The clone gets a fresh array, so changing its scope cannot alter this condition.
        clone.scope = new boolean[this.scope.length];
        for(int index = 0; index < this.scope.length; index++)
        {
            clone.scope[index] = this.scope[index];
        }
        return clone;
    }
    
    /**
     * Returns whether this instance is equal to the specified object.
     */
    public boolean equals(Object obj)
    {
        if((obj != null) && obj.getClass().equals(this.getClass()))
        {
            //check conditions
            Condition condition = (Condition) obj;
            for(int position = 0; position < this.scope.length; position++)
            {
                // Both arrays always have eight entries, because only the constructor and clone
                // create them.
                if(this.scope[position] != condition.scope[position]) return false;
            }
            return this.cellType.equals(condition.cellType) && (this.min == condition.min)
                && (this.max == condition.max);
        }
        else
        {
            return false;
        }
    }
    
    /**
     * Gets the cell type of this condition.
     *
     * @return
     *      The cell type of this condition.
     */
    public String getCellType()
    {
        return this.cellType;
    }
    
    /**
     * Gets the minimum number of neighbors of this condition.
     *
     * @return
     *      The minimum number of neighbors of this condition.
     */
    public int getMin()
    {
        return this.min;
    }
    
    /**
     * Gets the maximum number of neighbors of this condition.
     *
     * @return
     *      The maximum number of neighbors of this condition.
     */
    public int getMax()
    {
        return this.max;
    }
    
    /**
     * Gets whether the specified position is in the scope of this condition.
     *
     * @param position
     *      The position to find.
     *
     * @return
     *      <code>true</code> if <paramref name="position"/> is in the scope of
     *      this condition, <code>false</code> otherwise.
     *
     * @throws IllegalArgumentException
     *      The <paramref name="position"/> is not between
     *      <code>MIN_POSITION_VALUE</code> and <code>MAX_POSITION_VALUE</code>.
     */
    public boolean inScope(int position)
    {
        // This uses the same 0..7 range as the constructor, so callers get
        // IllegalArgumentException rather than an array index error.
        if((position < POSITION_NORTH_WEST) || (position > POSITION_WEST)) throw new IllegalArgumentException();
        
        return this.scope[position];
    }
}
