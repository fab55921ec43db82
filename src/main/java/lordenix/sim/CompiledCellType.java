package lordenix.sim;

/**
 * Cell type with all names mapped to integer ids. Its mutations are grouped by priority.
 */
class CompiledCellType {

    // id
    int id;
    
    // original id
    String originalID;

    // color
    int color;

    // active
    boolean active;

    // implementations
    int[] implementations;

    // mutations
    CompiledMutation[][] mutations;

    long counter;
    
}
