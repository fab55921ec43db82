package lordenix.sim;

class CompiledMutation {

    // probability
    double probability;

    // cell type
    int cellType;

    // conditions
    CompiledCondition[] conditions;

    long counter;
    
}
