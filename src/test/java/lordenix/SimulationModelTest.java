/*
 * Checks two model contracts. A look's recipients take part in its equality, and cloning a
 * SimulationObjectSet keeps its id and index lookups pointing at the same cloned objects.
 */
package lordenix;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * Tests the equality and cloning of the simulation model, which undo and the reader rest on.
 */
class SimulationModelTest {

	@Test
	void looksOfTheSameColorsWithOtherRecipientsAreUnequal() {
		GradientLook gradient = new GradientLook(0x000040, 0x80C0FF);
		gradient.addRecipient(new Recipient("Start"));
		CommonLook common = new CommonLook(0xFF0000);
		common.addRecipient(new Recipient("Start"));
		assertNotEquals(new GradientLook(0x000040, 0x80C0FF), gradient);
		assertNotEquals(new CommonLook(0xFF0000), common);
	}

	@Test
	void aCloneMapsEachIdToTheCloneOfItsOwnObject() {
		SimulationObjectSet set = new SimulationObjectSet();
		set.add("x", new Recipient("A"));
		set.add("y", new Recipient("A"));
		SimulationObjectSet clone = (SimulationObjectSet) set.clone();
		// getAt(1) is the second object added, the one under "y", so both lookups must give the
		// same clone while the x and y clones stay separate objects.
		assertSame(clone.getAt(1), clone.get("y"));
		assertNotSame(clone.get("x"), clone.get("y"));
	}
}
