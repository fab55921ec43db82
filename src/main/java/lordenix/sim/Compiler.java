/*
 * Turns a Simulation into a CompiledSimulation of int ids and arrays. compileSimulation first
 * gives each concrete and abstract cell type definition an int id, with concrete types 1..n and
 * abstract types after them. It then resolves indicators, compiles each concrete type with its
 * mutations and conditions, and last builds the make-up colors from the compiled types. Abstract
 * types get ids only so they can be looked up; their mutations are copied into each concrete type
 * that implements them, with cell type names replaced through that implementation's concretions.
 * The cellTypeIDMap built first is shared state that every later step reads through
 * convertCellTypeID.
 */
package lordenix.sim;

import lordenix.AbstractCellType;
import lordenix.CellType;
import lordenix.CellTypeDefinition;
import lordenix.Chart;
import lordenix.CommonLook;
import lordenix.Concretion;
import lordenix.Condition;
import lordenix.GradientLook;
import lordenix.Implementation;
import lordenix.Indicator;
import lordenix.Look;
import lordenix.MakeUp;
import lordenix.Mutation;
import lordenix.Simulation;

import java.util.HashMap;

public class Compiler {

    // simulation
    private Simulation simulation;

    // compiled simulation
    private CompiledSimulation compiledSimulation;
    
    // cell type ids
    private HashMap cellTypeIDMap;
    
    // -- methods
    
    public static CompiledSimulation compileSimulation(Simulation simulation) {
        // Each call uses a fresh Compiler, so the id map and the result never carry over between
        // simulations.
        Compiler compiler = new Compiler(simulation);
        compiler.compileSimulation();
        
        return compiler.compiledSimulation;
    }
    
    private Compiler(Simulation simulation) {
        this.simulation = simulation;
        
        this.compiledSimulation = null;
    }
    
    private void compileSimulation() {
        compiledSimulation = new CompiledSimulation();

        // Empty cell is id 0
        int nextID = 1;
        
        // Find cell types
        cellTypeIDMap = new HashMap();
        
        // Only concrete types are counted; cellTypeCount sizes the cellTypes array.
        int cellTypeCount = 0;
        
        // Concrete types are numbered first, in definition order, so they take ids 1..n and can
        // index cellTypes directly.
        for (int index = 0; index < simulation.getCellTypeDefinitionCount(); index++) {
            CellTypeDefinition cellTypeDefinition = simulation.getCellTypeDefinitionAt(index);
            
            if (cellTypeDefinition instanceof CellType) {
                cellTypeIDMap.put(cellTypeDefinition.getID(), new Integer(nextID));
            
                nextID++;
                
                cellTypeCount++;
            }
            
        }

        // Abstract types are numbered after all concrete ones. Example: definitions A (abstract),
        // X, Y give X=1, Y=2, A=3, so cellTypes has length 3 and A has no slot.
        for (int index = 0; index < simulation.getCellTypeDefinitionCount(); index++) {
            CellTypeDefinition cellTypeDefinition = simulation.getCellTypeDefinitionAt(index);
            
            if (cellTypeDefinition instanceof AbstractCellType) {
                cellTypeIDMap.put(cellTypeDefinition.getID(), new Integer(nextID));
                
                nextID++;
            }
            
        }
        
        // Compile indicators
        Chart chart = simulation.getChart();
        
        // Without a chart, indicators stays null rather than becoming an empty array.
        if (chart != null) {
            int indicatorCount = chart.getIndicatorCount();
            
            compiledSimulation.indicators = new CompiledIndicator[indicatorCount];
            
            for (int index = 0; index < indicatorCount; index++) {
                Indicator indicator = chart.getIndicatorAt(index);
                
                CompiledIndicator compiledIndicator = new CompiledIndicator();
                compiledIndicator.cellType = convertCellTypeID(indicator.getCellType());
                
                compiledSimulation.indicators[index] = compiledIndicator;
            }
            
        }
        
        // One slot per concrete type plus slot 0, which stays null because id 0 is the empty cell.
        compiledSimulation.cellTypes = new CompiledCellType[cellTypeCount + 1];
        
        compiledSimulation.cellTypes[0] = null;
        
        for (int index = 0; index < simulation.getCellTypeDefinitionCount(); index++) {
            CellTypeDefinition cellTypeDefinition = simulation.getCellTypeDefinitionAt(index);
            if (cellTypeDefinition instanceof CellType) {
                CompiledCellType compiledCellType = compileCellType((CellType) cellTypeDefinition);
                
                // Each type is stored at its own id, so the array order follows the numbering
                // above.
                compiledSimulation.cellTypes[compiledCellType.id] = compiledCellType;
            }
            
        }

        MakeUp makeUp = simulation.getMakeUp();
        
        // Make-up comes last because compileMakeUp reads the compiled cellTypes colors; without a
        // MakeUp the field is null.
        if (makeUp != null) {
            CompiledMakeUp compiledMakeUp = compileMakeUp(makeUp);
            
            compiledSimulation.makeUp = compiledMakeUp;            
        }
        else {
            compiledSimulation.makeUp = null;
        }
        
    }
    
    private CompiledCellType compileCellType(CellType cellType) {
        CompiledCellType compiledCellType = new CompiledCellType();
        
        compiledCellType.originalID = cellType.getID();
        // The id comes from the shared map, so it agrees with the numbering in compileSimulation.
        compiledCellType.id = convertCellTypeID(cellType.getID());
        compiledCellType.color = cellType.getColor();
        compiledCellType.active = cellType.getActive();

        // implementations
        int implementationCount = cellType.getImplementationCount();

        compiledCellType.implementations = new int[implementationCount];
        
        for (int i = 0; i < implementationCount; i++) {
            Implementation implementation = cellType.getImplementationAt(i);
            compiledCellType.implementations[i] = convertCellTypeID(implementation.getCellType());
        }
        
        // Mutations are grouped into 8 priority buckets; a priority outside 0..7 throws
        // ArrayIndexOutOfBoundsException.
        int priorityCount = 8;

        int[] counters = new int[priorityCount];
        compiledCellType.mutations = new CompiledMutation[priorityCount][];
        
        for (int cn = 0; cn < priorityCount; cn++) {
            counters[cn] = 0;
        }
        
        // The first pass only counts per priority, covering both own mutations and those from each
        // implemented abstract type, so each bucket array can be sized exactly.
        for (int cn = 0; cn < cellType.getMutationCount(); cn++) {
            Mutation mutation = cellType.getMutationAt(cn);
            counters[mutation.getPriority()] += 1;
        }

        // Get the number of mutations from the implemented cell types.
        for (int cn = 0; cn < cellType.getImplementationCount(); cn++) {
            Implementation implementation = cellType.getImplementationAt(cn);
            
            // An implementation must name an AbstractCellType; any other definition fails this
            // cast with ClassCastException.
            AbstractCellType abstractCellType = (AbstractCellType) simulation.getCellTypeDefinition(implementation.getCellType());
            
            for (int cn2 = 0; cn2 < abstractCellType.getMutationCount(); cn2++) {
                Mutation mutation = abstractCellType.getMutationAt(cn2);
                counters[mutation.getPriority()] += 1;
            }
            
        }
        
        for (int cn = 0; cn < priorityCount; cn++) {
            compiledCellType.mutations[cn] = new CompiledMutation[counters[cn]];
        }
        
        // Compile the mutations declared in the cell type. Note that the mutation is not
        // specialized to the current cell type.
        for (int cn = 0; cn < priorityCount; cn++) {
            // The counters are reused as the next free index in each bucket for the filling pass.
            counters[cn] = 0;
        }
        
        // Within a priority, the type's own mutations come first in declaration order, then each
        // implementation's in turn. Example: own mutation m1 at priority 0 and an implementation
        // with m2 at priority 0 give mutations[0] = {m1, m2}.
        for (int cn = 0; cn < cellType.getMutationCount(); cn++) {
            Mutation mutation = cellType.getMutationAt(cn);
            
            int counter = counters[mutation.getPriority()];
            
            compiledCellType.mutations[mutation.getPriority()][counter] =
                compileMutation(mutation, null);
            
            counters[mutation.getPriority()] += 1;
        }
        
        // Compile the mutations declared in the implementations. The mutation is specialized
        // by the relative implementation.
        for (int cn = 0; cn < cellType.getImplementationCount(); cn++) {
            Implementation implementation = cellType.getImplementationAt(cn);
            
            AbstractCellType abstractCellType = (AbstractCellType) simulation.getCellTypeDefinition(implementation.getCellType());
            
            for (int cn2 = 0; cn2 < abstractCellType.getMutationCount(); cn2++) {
                Mutation mutation = abstractCellType.getMutationAt(cn2);
                
                int counter = counters[mutation.getPriority()];
                
                // Passing the implementation lets its concretions replace abstract cell type names
                // in the target and in every condition.
                compiledCellType.mutations[mutation.getPriority()][counter] =
                    compileMutation(mutation, implementation);
                
                counters[mutation.getPriority()] += 1;
            }
            
        }
        
        return compiledCellType;
    }

    /**
     * Copies the probability, resolves the target cell type, and compiles each condition with the
     * same implementation; a null implementation keeps names as written.
     */
    private CompiledMutation compileMutation(Mutation mutation, Implementation implementation) {
        CompiledMutation compiledMutation = new CompiledMutation();
        
        compiledMutation.probability = mutation.getProbability();
        compiledMutation.cellType = resolveCellTypeAbstraction(mutation.getCellType(), implementation);

        int size = mutation.getConditionCount();
        
        compiledMutation.conditions = new CompiledCondition[size];
        
        for (int cn = 0; cn < size; cn++) {
            Condition condition = mutation.getConditionAt(cn);
            compiledMutation.conditions[cn] = compileCondition(condition, implementation);
        }
        
        return compiledMutation;
    }
    
    private CompiledCondition compileCondition(Condition condition, Implementation implementation) {
        CompiledCondition compiledCondition = new CompiledCondition();
        
        compiledCondition.cellType = resolveCellTypeAbstraction(condition.getCellType(), implementation);
        compiledCondition.min = condition.getMin();
        compiledCondition.max = condition.getMax();
        // The loop fills scope by direction index, so MIN_POSITION_VALUE..MAX_POSITION_VALUE must
        // lie within 0..7.
        compiledCondition.scope = new boolean[8];
        
        for (int direction = Condition.MIN_POSITION_VALUE; direction <= Condition.MAX_POSITION_VALUE; direction++) {
            compiledCondition.scope[direction] = condition.inScope(direction);
        }
        
        return compiledCondition;
    }
    
    /**
     * Colors start as each compiled type's own color, then looks override them in order, so a
     * later look wins for a shared recipient.
     */
    private CompiledMakeUp compileMakeUp(MakeUp makeUp) {
        int filter = makeUp.getFilter();
        
        CompiledMakeUp compiledMakeUp = new CompiledMakeUp(filter);
        
        int typeCount = compiledSimulation.cellTypes.length;
        
        compiledMakeUp.colors = new int[typeCount];
        
        // The loop starts at 1 because slot 0 holds no compiled type and is null; colors[0] stays
        // 0.
        for (int cn = 1; cn < typeCount; cn++) {
            int color = compiledSimulation.cellTypes[cn].color;
            compiledMakeUp.colors[cn] = color;
        }
        
        for (int cn = 0; cn < makeUp.getLookCount(); cn++) {
            Look look = makeUp.getLookAt(cn);
            
            if (look instanceof CommonLook) {
                CommonLook commonLook = (CommonLook) look;
                
                int color = commonLook.getColor();

                for (int cn2 = 0; cn2 < commonLook.getRecipientCount(); cn2++) {
                    // Recipients must be concrete types, because an abstract type's id lies past
                    // the end of colors and throws ArrayIndexOutOfBoundsException.
                    int cellTypeID = convertCellTypeID(commonLook.getRecipientAt(cn2).getCellType());
                    
                    compiledMakeUp.colors[cellTypeID] = color;
                }
                
            }
            else if (look instanceof GradientLook) {
                GradientLook gradientLook = (GradientLook) look;

                int startColor = gradientLook.getStartColor();
                int endColor = gradientLook.getEndColor();

                int recipientCount = gradientLook.getRecipientCount();
                
                // Each channel steps linearly from start to end across the recipients and is
                // rounded. Example: start 0x000000, end 0xFF0000 and three recipients give deltaR
                // 127.5 and reds 0, 128 (127.5 rounded) and 255, so the colors are 0x000000,
                // 0x800000 and 0xFF0000. With zero recipients no color changes.
                if (recipientCount > 1) {
                    // Bits above the low 24 are dropped, so only the RGB channels are
                    // interpolated.
                    double r1 = (startColor & 0xFF0000) >> 16;
                    double g1 = (startColor & 0x00FF00) >> 8;
                    double b1 = startColor & 0x0000FF;
                    
                    double r2 = (endColor & 0xFF0000) >> 16;
                    double g2 = (endColor & 0x00FF00) >> 8;
                    double b2 = endColor & 0x0000FF;
    
                    double r = r1;
                    double g = g1;
                    double b = b1;
                    
                    double deltaR = (r2 - r1) / (recipientCount - 1);
                    double deltaG = (g2 - g1) / (recipientCount - 1);
                    double deltaB = (b2 - b1) / (recipientCount - 1);
                    
                    // The deltas are added after each recipient, so the last recipient lands on
                    // the end color, apart from floating-point drift.
                    for (int cn2 = 0; cn2 < recipientCount; cn2++) {
                        int color =
                            (((int) Math.round(r)) << 16) |
                            (((int) Math.round(g)) << 8) |
                            ((int) Math.round(b));

                        int cellTypeID = convertCellTypeID(gradientLook.getRecipientAt(cn2).getCellType());
                        
                        compiledMakeUp.colors[cellTypeID] = color;
                        
                        r = r + deltaR;
                        g = g + deltaG;
                        b = b + deltaB;
                    }
                    
                }
                else if (recipientCount == 1) {
                    // If there is only one recipient, use start color
                    
                    int cellTypeID = convertCellTypeID(gradientLook.getRecipientAt(0).getCellType());
                    
                    compiledMakeUp.colors[cellTypeID] = startColor;
                }
                
            }
            
        }
        
        return compiledMakeUp;
    }
    
    /**
     * Replaces cellType with the implementation's concretion value when one exists, then maps the
     * result to an id. Example: target T with concretion T -> Grass resolves to Grass's id, while
     * a null implementation or a missing concretion keeps T.
     */
    private int resolveCellTypeAbstraction(String cellType, Implementation implementation) {
        String actualCellType = cellType;
        
        if (implementation != null) {
            Concretion concretion = implementation.getConcretion(cellType);
            
            if (concretion != null) {
                actualCellType = concretion.getValue();
            }
            
        }
        
        return convertCellTypeID(actualCellType);
    }

    private int convertCellTypeID(String id) {
        // Unboxing a missing entry throws NullPointerException, so every referenced id must belong
        // to a concrete or abstract definition of this simulation.
        return (Integer) cellTypeIDMap.get(id);
    }

}
