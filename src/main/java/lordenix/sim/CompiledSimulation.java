package lordenix.sim;

class CompiledSimulation {

    // cell types
    CompiledCellType[] cellTypes;

    // make up
    CompiledMakeUp makeUp;

    // indicators
    CompiledIndicator[] indicators;
    
}
