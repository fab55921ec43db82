package lordenix.sim;

/**
 * Holds the compiled id of the cell type an indicator refers to.
 */
class CompiledIndicator {

    // cell type
    int cellType;
    
}
