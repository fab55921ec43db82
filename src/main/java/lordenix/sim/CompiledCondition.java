package lordenix.sim;

class CompiledCondition {

    // cell type
    int cellType;

    // min
    int min;

    // max
    int max;

    // scope
    boolean[] scope;
    
    // -- methods
    
    CompiledCondition() {
        // One flag per direction, 0 to 7. All flags are false until the compiler fills them.
        scope = new boolean[8];
    }
    
}
