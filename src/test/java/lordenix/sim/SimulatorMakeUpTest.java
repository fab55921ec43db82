/*
 * Checks Simulator.getMakeUpUniverse. Cells whose colour matches type A, which has a CommonLook,
 * are shown in the look's red. Type B cells, with no look, keep their own green. With the make-up
 * removed, a new simulator shows each cell's own colour.
 */
package lordenix.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import lordenix.CellType;
import lordenix.CommonLook;
import lordenix.MakeUp;
import lordenix.Recipient;
import lordenix.Simulation;

import org.junit.jupiter.api.Test;

class SimulatorMakeUpTest {

    @Test
    void makeUpWithoutFilterShowsMakeUpColours() {
        Simulation simulation = new Simulation();
        CellType a = new CellType("A");
        a.setColor(0x0000ff);
        simulation.addCellTypeDefinition(a);
        CellType b = new CellType("B");
        b.setColor(0x00ff00);
        simulation.addCellTypeDefinition(b);
        MakeUp makeUp = new MakeUp();
        CommonLook look = new CommonLook(0xff0000);
        look.addRecipient(new Recipient("A"));
        makeUp.addLook(look);
        simulation.setMakeUp(makeUp);

        Universe universe = new Universe(8, 8);
        universe.fill(0x0000ff);
        // Index 9 in an 8-wide universe is cell (1, 1), the one type B cell.
        universe.getCellColors()[9] = 0x00ff00;
        Simulator simulator = new Simulator(simulation, universe);

        Universe makeUpUniverse = simulator.getMakeUpUniverse();
        assertEquals(0xff0000, makeUpUniverse.getCellColorAt(0, 0));
        assertEquals(0x00ff00, makeUpUniverse.getCellColorAt(1, 1));

        // without a make-up the view shows the cells' own colours
        simulation.setMakeUp(null);
        // A new Simulator is built after the make-up is removed, and cell (0, 0) shows its own
        // blue again.
        assertEquals(0x0000ff, new Simulator(simulation, universe).getMakeUpUniverse().getCellColorAt(0, 0));
    }
}
