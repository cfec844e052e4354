/*
 * Tests ParseAsapFile against the example A2L in the test resources and against small A2L texts
 * written into a temporary folder. Each case builds the parser from a directory prefix, a file
 * name and 1, then checks the maps and objects of the resulting AsapFile. The cases cover
 * addresses versus local ids, record layout fields, axis descriptions, byte order and the
 * exceptions thrown for a missing file or an unreadable block.
 */
package comm.paccar.davie.bss.AsapFileParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseAsapFileTest {

	static final String DIR = "src/test/resources/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 to x.a2l in the rule's folder. The folder path gets a trailing
	 * separator because the parser takes a directory prefix that the file name is appended to, as
	 * DIR shows.
	 */
	private AsapFile parse(String a2l) throws Exception {
		Files.write(new File(tmp.getRoot(), "x.a2l").toPath(), a2l.getBytes("UTF-8"));
		return new ParseAsapFile(tmp.getRoot().getPath() + File.separator, "x.a2l", 1).getAsapFile();
	}

	@Test
	public void parsesTheExampleFile() throws Exception {
		AsapFile asap = new ParseAsapFile(DIR, "example.a2l", 1).getAsapFile();

		assertEquals(9, asap.getLabel2Characteristic().size());
		assertEquals("0x5000", asap.getLabel2AxisPoint().get("LoadAxis").getAddress());
		assertEquals(2, asap.getCompuMethods().size());
		assertEquals("%6.1#rpm", asap.getCompuMethod2FormatUnit().get("CM_Speed"));
		// The six coefficients are joined by underscores into one string.
		assertEquals("0_1_0_0_0_1", asap.getCompuMethod2Coeffs().get("CM_Speed"));
		// A method that refers to a table is stored as COMPU_TAB_REF, then '#', then the table
		// name.
		assertEquals("COMPU_TAB_REF#VT_Gear", asap.getCompuMethod2Coeffs().get("CM_Gear"));
		// Entries are value~text pairs joined by '#', and spaces in the quoted texts come out as
		// underscores.
		assertEquals("0~Neutral#1~First_gear#2~Second_gear", asap.getvTabName2States().get("VT_Gear"));
		assertEquals("MSB_LAST", asap.getByteOrder());
		// The number is kept as a string, not parsed.
		assertEquals("2", asap.getLabel2Characteristic().get("SppPair").getNumber());
	}

	@Test
	public void programmingPositionIsAddressOrLocalIdAndIndex() throws Exception {
		AsapFile asap = new ParseAsapFile(DIR, "example.a2l", 1).getAsapFile();
		Map<String, String> positions = asap.getLabel2ProgrammingPosition();

		assertEquals("0x4000", positions.get("IdleSpeed"));
		// With an index, the local id and the index are joined by '_'.
		assertEquals("0x10_0x02", positions.get("GearMax"));
		// Gear.X loses ".X" and, with no index after its local id, gets 0x01.
		assertEquals("0x10_0x01", positions.get("Gear"));
		assertEquals("0x5000", positions.get("LoadAxis"));
		// Quoted texts are one token, and "" is NoDescription.
		assertEquals("Idle_speed", asap.getLabel2Characteristic().get("IdleSpeed").getLongIdentifier());
		assertEquals("NoDescription", asap.getLabel2Characteristic().get("GearMax").getLongIdentifier());
	}

	@Test
	public void recordLayoutsKeepTheirFields() throws Exception {
		AsapFile asap = new ParseAsapFile(DIR, "example.a2l", 1).getAsapFile();
		RecordLayout values = asap.getRecordLayouts().get(0);
		RecordLayout axis = asap.getRecordLayouts().get(1);

		assertEquals("RL_UWORD", values.getName());
		// FNC_VALUES keeps its four fields joined by single spaces, and the three getters below
		// give the data type, index mode and address type parts.
		assertEquals("1 UWORD COLUMN_DIR DIRECT", values.getFNC_VALUES());
		assertEquals("UWORD", values.getFNC_datatype());
		assertEquals("COLUMN_DIR", values.getFNC_indexMode());
		assertEquals("DIRECT", values.getFNC_addressType());
		assertEquals("RL_AXIS", axis.getName());
		assertEquals("1", axis.getFNC_AXIS_PTS_X_position());
		assertEquals("INDEX_INCR", axis.getAXIS_PTS_X_indexIncr());
		assertEquals("DIRECT", axis.getAXIS_PTS_X_address());
	}

	@Test
	public void axisDescrIsKeptAndTheTokenAfterItIsRead() throws Exception {
		AsapFile asap = new ParseAsapFile(DIR, "example.a2l", 1).getAsapFile();
		Characteristic map = asap.getLabel2Characteristic().get("FuelMap");
		AxisDescr last = map.getAXIS_DESCR();

		// Of two AXIS_DESCR blocks the last is kept.
		assertEquals("COM_AXIS", last.getAttributeString());
		assertEquals("Load", last.getInputQuantity());
		assertEquals("CM_Load", last.getConversionString());
		assertEquals("6", last.getMaxAxisPoints());
		assertEquals("0", last.getLowerLimit());
		assertEquals("100", last.getUpperLimit());
		assertEquals("LoadAxis", last.getAxisPointsRef());
		// The BIT_MASK after the AXIS_DESCR blocks is still read into the characteristic.
		assertEquals("0x0000FFFF", map.getBitMask());

		AxisDescr curve = asap.getLabel2Characteristic().get("IdleCurve").getAXIS_DESCR();
		assertEquals("STD_AXIS", curve.getAttributeString());
		assertEquals("CoolantTemp", curve.getInputQuantity());
		assertEquals("4", curve.getMaxAxisPoints());
	}

	@Test
	public void byteOrderComesFromModCommon() throws Exception {
		String block = "/begin MOD_COMMON \"\"\n  %s\n  ALIGNMENT_BYTE 1\n/end MOD_COMMON\n";

		// The two spaces before MSB_FIRST show that runs of spaces still yield the single value
		// token.
		assertEquals("MSB_FIRST", parse(String.format(block, "BYTE_ORDER  MSB_FIRST")).getByteOrder());
		// With the line left empty there is no BYTE_ORDER keyword, so the default "" is returned.
		assertEquals("", parse(String.format(block, "")).getByteOrder());
	}

	/**
	 * The timeout makes a scan that never ends fail within ten seconds instead of blocking the
	 * build.
	 */
	@Test(timeout = 10000)
	public void blankLinesEmptyTablesAndAnOpenAxisDescrAreRead() throws Exception {
		// Holds a blank line inside AXIS_PTS, a COMPU_VTAB with zero entries, and an AXIS_DESCR
		// that is never closed before the characteristic ends.
		AsapFile asap = parse("/begin AXIS_PTS\n  LoadAxis \"Load axis\" 0x5000 Load\n\n  RL_AXIS 0 CM_Load 3 0 100\n/end AXIS_PTS\n"
				+ "/begin COMPU_VTAB VT_None \"\" TAB_VERB 0\n/end COMPU_VTAB\n"
				+ "/begin CHARACTERISTIC\n  Open \"\" CURVE 0x4200 RL_UWORD 0 CM 0 3000\n"
				+ "  /begin AXIS_DESCR STD_AXIS T CM 4 0 120\n  BIT_MASK 0x0000FFFF\n/end CHARACTERISTIC\n");

		assertEquals("CM_Load", asap.getLabel2AxisPoint().get("LoadAxis").getConversionString());
		// A table with no entries maps to the empty string.
		assertEquals("", asap.getvTabName2States().get("VT_None"));
		// Without its /end the AXIS_DESCR is not kept, and the scan goes on after the keyword.
		assertEquals("0x0000FFFF", asap.getLabel2Characteristic().get("Open").getBitMask());
	}

	@Test
	public void missingFileOrUnreadableBlockThrows() throws Exception {
		try {
			// The exception comes from the constructor, so fail() runs only if none is thrown.
			new ParseAsapFile(DIR, "none.a2l", 1);
			fail();
		} catch (AsapFileParserException e) {
			assertTrue(e.getMessage().startsWith("Asap file not found error: "));
		}
		try {
			// A characteristic with only three fields cannot be read, and the message starts with
			// the block's closing line.
			parse("/begin CHARACTERISTIC\n  Short \"too few fields\" VALUE\n/end CHARACTERISTIC\n");
			fail();
		} catch (AsapFileParserException e) {
			assertTrue(e.getMessage().startsWith("Asapfile read error: /end CHARACTERISTIC"));
		}
	}
}
