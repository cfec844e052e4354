/*
 * Tests the par and spp readers on the example files and on small files written into a temporary
 * folder. ParameterFile and SppFile read one file each. ParameterFileParser joins the
 * comma-separated par list and the spp file, and exposes the result through static getters. The
 * failure cases check the messages of the thrown ParameterFileParseException.
 */
package comm.paccar.davie.bss.ParameterFileParser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParameterFileTest {

	static final String DIR = "src/test/resources/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the full path of the written file, since these readers take a file path rather than
	 * a directory.
	 */
	private String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f.getPath();
	}

	@Test
	public void readsParFile() throws Exception {
		Map<String, byte[]> data = new ParameterFile(DIR + "example.par").getLabel2Data();

		assertEquals(6, data.size());
		assertArrayEquals(new byte[] { 0x20, 0x03 }, data.get("IdleSpeed"));
		// ".X" is dropped from a 16-character label, and a label may end at ';'.
		assertArrayEquals(new byte[] { 0x03 }, data.get("Gear"));
		assertArrayEquals(new byte[] { 0x05 }, data.get("GearMax"));
		// Line 2 stands first in the file; the lines are joined in line-number order.
		assertArrayEquals(new byte[] { 0x0A, 0, 0x14, 0, 0x28, 0 }, data.get("LoadAxis"));
	}

	@Test
	public void parserJoinsSeveralFiles() throws Exception {
		new ParameterFileParser(DIR, "example.par,missing.par", "example.spp");
		Map<String, byte[]> data = ParameterFileParser.getLabel2Data();

		// One map holds the labels of both par files and of the spp file.
		assertEquals(9, data.size());
		assertArrayEquals(new byte[] { 0x01 }, data.get("Unknown"));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, data.get("SppPair"));
		// Split spp parts are read from a separate static map.
		assertArrayEquals(new byte[] { (byte) 0xFF }, ParameterFileParser.getSplitLabel2Data().get("SppPair.2"));
	}

	@Test
	public void badParFilesThrow() throws Exception {
		try {
			new ParameterFile(DIR + "none.par");
			fail();
		} catch (ParameterFileParseException e) {
			assertTrue(e.getMessage().startsWith("Parameter file not found error:"));
		}
		try {
			// A line whose data field cannot be read throws with a message that starts with the
			// line itself.
			new ParameterFile(write("bad.par", "PAR 7654321 DIAG 0100 Label           00x1000101\n"));
			fail();
		} catch (ParameterFileParseException e) {
			assertTrue(e.getMessage().startsWith("Parameter file error: PAR 7654321"));
		}
	}

	@Test
	public void readsSppFile() throws Exception {
		SppFile spp = new SppFile(DIR + "example.spp");

		// The spp file gives two labels with their whole values.
		assertEquals(2, spp.getlables2Values().size());
		assertArrayEquals(new byte[] { (byte) 0xB8, 0x0B }, spp.getlables2Values().get("SppSpeed"));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, spp.getlables2Values().get("SppPair"));
		// A comma also gives one split label a part; a plain value keeps its label.
		Map<String, byte[]> split = spp.getSplitlables2Values();
		assertEquals(3, split.size());
		assertArrayEquals(new byte[] { 0x0A }, split.get("SppPair.1"));
		assertArrayEquals(new byte[] { (byte) 0xFF }, split.get("SppPair.2"));
		assertArrayEquals(new byte[] { (byte) 0xB8, 0x0B }, split.get("SppSpeed"));
	}

	@Test
	public void sppReadsOnlyItsSectionUpToAnEmptyLine() throws Exception {
		// Only the [SPP-EMS] and [SPP] sections are read, each up to an empty line. Lines before,
		// between or after them are ignored, and so is a line without '='.
		SppFile spp = new SppFile(write("s.spp",
				"Before=01\n[HEADER]\nName=02\n\n[SPP-EMS]\nInside=03\nNoValue\n\nAfter=04\n[SPP]\nAgain=05\n"));

		// Inside and Again are the only labels kept; NoValue has no '=' and adds nothing.
		assertEquals(2, spp.getlables2Values().size());
		assertArrayEquals(new byte[] { 0x03 }, spp.getlables2Values().get("Inside"));
		assertArrayEquals(new byte[] { 0x05 }, spp.getlables2Values().get("Again"));
		try {
			// A missing spp file throws with its own message.
			new SppFile(DIR + "none.spp");
			fail();
		} catch (ParameterFileParseException e) {
			assertTrue(e.getMessage().startsWith("Spp file not found."));
		}
	}
}
