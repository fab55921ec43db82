/*
 * Builds a ready-made Simulation around one abstract cell type, "mutating_cell_type", which
 * declares two abstractions and two mutations of $destination. Three concrete types, Start, Cell_1
 * and Cell_2, each implement it and bind both abstractions to the next type in the cycle Start,
 * Cell_1, Cell_2, back to Start. The shared rules therefore resolve to a different successor for
 * each type.
 */
package lordenix.util;

import lordenix.AbstractCellType;
import lordenix.Abstraction;
import lordenix.CellType;
import lordenix.Concretion;
import lordenix.Condition;
import lordenix.Implementation;
import lordenix.Mutation;
import lordenix.Simulation;

public class SimulationFactory {
	public static Simulation createBlueChrystal() {
		Simulation result = new Simulation();

		AbstractCellType act = new AbstractCellType("mutating_cell_type");
		result.addCellTypeDefinition(act);
		
		Abstraction influence = new Abstraction("$influence");
		act.addAbstraction(influence);
		
		Abstraction destination = new Abstraction("$destination");
		act.addAbstraction(destination);

		// Two mutations target $destination: this one, with probability 0.0001, gets no condition,
		// while the 0.5 one below gets the $influence condition.
		Mutation destinationMutationRare = new Mutation("$destination");
		destinationMutationRare.setProbability(0.0001);
		act.addMutation(destinationMutationRare);

		Mutation destinationMutation = new Mutation("$destination");
		destinationMutation.setProbability(0.5);
		act.addMutation(destinationMutation);

		Condition deathcondition = new Condition("$influence", 1, 8, new int[] { Condition.POSITION_NORTH_WEST, Condition.POSITION_WEST });
		destinationMutation.addCondition(deathcondition);
		
		CellType ct1 = new CellType("Start");
		ct1.setColor(0);
		result.addCellTypeDefinition(ct1);
		
		Implementation ct1impl = new Implementation("mutating_cell_type");
		ct1impl.addConcretion(new Concretion("$influence", "Cell_1"));
		ct1impl.addConcretion(new Concretion("$destination", "Cell_1"));
		ct1.addImplementation(ct1impl);
		
		CellType ct2 = new CellType("Cell_1");
		// Sets all three low bytes to 0xff, giving 0xFFFFFF, which is 16777215.
		ct2.setColor((0xff << 8) | (0xff << 16) | (0xff << 0));
		result.addCellTypeDefinition(ct2);
		
		Implementation ct2impl = new Implementation("mutating_cell_type");
		ct2impl.addConcretion(new Concretion("$influence", "Cell_2"));
		ct2impl.addConcretion(new Concretion("$destination", "Cell_2"));
		ct2.addImplementation(ct2impl);
		
		CellType ct3 = new CellType("Cell_2");
		ct3.setColor(160);
		result.addCellTypeDefinition(ct3);
		
		Implementation ct3impl = new Implementation("mutating_cell_type");
		// Binding to Start closes the cycle of successors.
		ct3impl.addConcretion(new Concretion("$influence", "Start"));
		ct3impl.addConcretion(new Concretion("$destination", "Start"));
		ct3.addImplementation(ct3impl);
		
		return result;
	}
}
