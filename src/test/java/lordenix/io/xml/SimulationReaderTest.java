/*
 * Tests SimulationReader. The shipped BlueCrystal.xml must read into a Simulation equal to one
 * built in code. Faulty files must fail with an XMLException whose message lists each error with
 * the line it occurs on, covering malformed XML, structure and attribute errors, and values the
 * model refuses. The errors helper writes the given XML to a temporary file, reads it and returns
 * the exception message.
 */
package lordenix.io.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lordenix.Chart;
import lordenix.Description;
import lordenix.GradientLook;
import lordenix.Indicator;
import lordenix.MakeUp;
import lordenix.Recipient;
import lordenix.Section;
import lordenix.Simulation;
import lordenix.util.SimulationFactory;

/**
 * Tests reading simulation files: the shipped example, and the errors of each stage with their
 * lines.
 */
class SimulationReaderTest {

	@TempDir
	Path directory;

	@Test
	void exampleReadsIntoTheBlueCrystalModel() throws Exception {
		// The factory model supplies the cell types; the name, author, description, make-up and
		// chart that the file adds are set on top, so equality checks the whole file.
		Simulation expected = SimulationFactory.createBlueChrystal();
		expected.setName("Blue Crystal");
		expected.setAuthor("Examples");
		Description description = new Description();
		description.addSection(new Section("Rules", "Each type turns into the next."));
		expected.setDescription(description);
		MakeUp makeUp = new MakeUp();
		makeUp.setFilter(MakeUp.FILTER_SLIGHT_BLUR);
		GradientLook look = new GradientLook(0x000040, 0x80C0FF);
		look.addRecipient(new Recipient("Start"));
		look.addRecipient(new Recipient("Cell_2"));
		look.addRecipient(new Recipient("Cell_1"));
		makeUp.addLook(look);
		expected.setMakeUp(makeUp);
		Chart chart = new Chart();
		chart.addIndicator(new Indicator("Cell_1", 0xFF0000));
		chart.addIndicator(new Indicator("Cell_2", 0x0000FF));
		expected.setChart(chart);

		// A relative File resolves against the working directory, so this test needs to run where
		// BlueCrystal.xml lies.
		assertEquals(expected, SimulationReader.read(new File("BlueCrystal.xml")));
	}

	@Test
	void structureErrorsAreAllListedWithTheirLines() throws Exception {
		// Only 'simulation' is accepted as the root element.
		assertEquals("Line 1: element 'universe' not allowed here", errors("<universe/>"));
		// An empty simulation fails because it must contain at least one cellType.
		assertEquals("Line 1: element 'cellType' missing in 'simulation'", errors("<simulation/>"));
		assertEquals("Line 2: attribute 'probability' in 'mutation' has the invalid value '0.5x'",
			errors("<simulation>\n<cellType id='A' color='0, 0, 0'><mutation cellType='A' probability='0.5x'/></cellType>\n</simulation>"));
		// Errors are collected rather than stopping at the first, then joined with newlines in
		// line order; e.g. a colour component of 300 is invalid and a condition with max but no
		// min is missing 'min'.
		assertEquals(String.join("\n",
				"Line 2: attribute 'color' in 'cellType' has the invalid value '300, 0, 0'",
				"Line 3: attribute 'min' missing in 'condition'",
				"Line 4: element 'implementation' not allowed here",
				"Line 6: element 'bogus' not allowed here",
				"Line 7: element 'description' not allowed here",
				"Line 8: attribute 'size' not allowed in 'indicator'"),
			errors("<simulation>\n"
				+ "<cellType id='A' color='300, 0, 0'>\n"
				+ "<mutation cellType='A'><condition cellType='A' max='8'/></mutation>\n"
				+ "<implementation cellType='B'/>\n"
				+ "</cellType>\n"
				+ "<bogus/>\n"
				+ "<description/>\n"
				+ "<chart><indicator cellType='A' color='1, 2, 3' size='2'/></chart>\n"
				+ "</simulation>"));
	}

	@Test
	void malformedXmlNamesItsLine() throws Exception {
		assertTrue(errors("<simulation>\n<cellType id='A' color='0, 0, 0'>\n</simulation>").startsWith("Line 3: "));
	}

	@Test
	void valuesTheModelRefusesAreListedWithTheirLines() throws Exception {
		assertEquals(String.join("\n",
				"Line 3: 'mutation' refused: a value is out of range, contradicts another or repeats an ID",
				"Line 4: 'condition' refused: a value is out of range, contradicts another or repeats an ID",
				"Line 5: 'condition' refused: a value is out of range, contradicts another or repeats an ID",
				"Line 8: 'cellType' refused: a value is out of range, contradicts another or repeats an ID"),
			errors("<simulation>\n"
				+ "<cellType id='A' color='0, 0, 0'>\n"
				+ "<mutation cellType='A' probability='2'/>\n"
				+ "<mutation cellType='A'><condition cellType='A' min='5' max='1'/>\n"
				+ "<condition cellType='A' min='0' max='1' scope='north up'/></mutation>\n"
				+ "</cellType>\n"
				+ "<abstractCellType id='B'/>\n"
				+ "<cellType id='A' color='0, 0, 0'/>\n"
				+ "</simulation>"));
	}

	private String errors(String xml) throws Exception {
		File file = directory.resolve("simulation.xml").toFile();
		Files.writeString(file.toPath(), xml);
		// assertThrows returns the thrown exception, so its message can be compared.
		return assertThrows(XMLException.class, () -> SimulationReader.read(file)).getMessage();
	}
}
