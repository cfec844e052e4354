/*
 * Tests Result.buildResult, which reads an A2L, par files and an spp file into maps, and
 * buildLists, which turns them into parallel lists with a 1-based index per label. The reader
 * classes keep static maps, so they are cleared before each test so that no labels carry over
 * between tests.
 */
package comm.paccar.davie.bss.ReadAsapParSpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Without this, labels from an earlier test would stay in the static ReadPar and ReadSpp maps
	 * and change the later counts.
	 */
	@Before
	public void clearStaticMaps() {
		ReadPar.LabelInfo.clear();
		ReadSpp.LabelInfo.clear();
		ReadSpp.SppInfo.clear();
	}

	@Test
	public void readsTheExampleFilesAndBuildsLists() {
		Result r = new Result();
		// A path without a separator gets one.
		r.buildResult("src/test/resources", "example.a2l", "example.par", "example.spp", 10);

		Map<String, String> address = r.getLabelAdrress();
		// Addresses carry a type letter: a for a plain address, l for a local id, and i for a
		// local id with index.
		assertEquals("a0x4000", address.get("IdleSpeed"));
		assertEquals("l0x10", address.get("Gear"));
		assertEquals("i0x10_0x02", address.get("GearMax"));
		assertEquals("a0x5000", address.get("LoadAxis"));
		// Info index 10 gives conversion#record layout.
		assertEquals("CM_Speed#RL_UWORD", r.getLabelInfo().get("IdleSpeed"));
		// Coefficients are prefixed with COEFFS_, unlike the AsapFile map.
		assertEquals("COEFFS_0_1_0_0_0_1", r.getCoeffs().get("CM_Speed"));
		assertEquals("COMPU_TAB_REF#VT_Gear", r.getCoeffs().get("CM_Gear"));
		assertEquals("%6.1#rpm", r.getFormatUnit().get("CM_Speed"));
		assertEquals("0~Neutral#1~First_gear#2~Second_gear", r.getVTAB().get("VT_Gear"));
		assertEquals(6, r.getParFilesData().size());
		assertArrayEquals(new byte[] { 0x20, 0x03 }, r.getParFilesData().get("IdleSpeed"));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, r.getSppFilesData().get("SppPair"));
		assertArrayEquals(new byte[] { (byte) 0xFF }, r.getSppFilesSplitData().get("SppPair.2"));

		assertEquals("OK", r.buildLists());
		assertEquals(6, r.getParaMeterType().size());
		// getParaMeterIndex is 1-based, so subtracting 1 gives the position in the parallel lists.
		int gearMax = r.getParaMeterIndex().get("GearMax") - 1;
		assertEquals("i", r.getParaMeterType().get(gearMax));
		assertEquals(Long.valueOf(0x10), r.getParaMeterWriteInfo().get(gearMax));
		assertEquals(Integer.valueOf(2), r.getParaMeterPosition().get(gearMax));
		assertArrayEquals(new byte[] { 0x05 }, r.getParaMeterData().get(gearMax));
		int gear = r.getParaMeterIndex().get("Gear") - 1;
		assertEquals("l", r.getParaMeterType().get(gear));
		assertEquals(Long.valueOf(0x10), r.getParaMeterWriteInfo().get(gear));
		// A local id without an index gets position -1.
		assertEquals(Integer.valueOf(-1), r.getParaMeterPosition().get(gear));
		int idle = r.getParaMeterIndex().get("IdleSpeed") - 1;
		assertEquals("a", r.getParaMeterType().get(idle));
		assertEquals(Long.valueOf(0x4000), r.getParaMeterWriteInfo().get(idle));
	}

	@Test
	public void labelWithoutAddressGivesError() {
		Result r = new Result();
		// Info index 1 gives the label's A2L name, so Gear shows as "Gear.X".
		r.buildResult("src/test/resources/", "example.a2l", "example.par,missing.par", "", 1);

		assertEquals("Gear.X", r.getLabelInfo().get("Gear"));
		// A par label with no A2L address makes buildLists return "error", yet six entries are
		// still listed.
		assertEquals("error", r.buildLists());
		assertEquals(6, r.getParaMeterType().size());
	}

	@Test
	public void aFileThatCannotBeReadGivesError() {
		Result r = new Result();
		// A file that cannot be read does not throw; it only makes buildLists return "error".
		r.buildResult("src/test/resources/", "none.a2l", "", "", 1);
		assertEquals("error", r.buildLists());

		// The same Result is reused, and a missing par file also yields "error".
		r.buildResult("src/test/resources/", "example.a2l", "none.par", "", 1);
		assertEquals("error", r.buildLists());
	}

	@Test
	public void readsTabsEmptyTablesAndTheSppSectionOnly() throws Exception {
		// Tabs separate the fields and sit inside the quoted text, and the high address 0x800000D1
		// is kept as written.
		write("t.a2l", "/begin COMPU_VTAB VT_None \"\" TAB_VERB 0\n/end COMPU_VTAB\n"
				+ "/begin CHARACTERISTIC\n\tEOT_H\t\"Oil\ttemp\"\tVALUE\t0x800000D1 RL_ULONG\t 0  CM_X 0\t60\n/end CHARACTERISTIC\n");
		// The empty line ends the [SPP] section, so X under [OTHER] is not read.
		write("t.spp", "[SPP]\nA=0102\n\n[OTHER]\nX=1\n");

		Result r = new Result();
		r.buildResult(tmp.getRoot().getPath(), "t.a2l", "", "t.spp", 10);

		assertEquals("", r.getVTAB().get("VT_None"));
		assertEquals("a0x800000D1", r.getLabelAdrress().get("EOT_H"));
		assertEquals("CM_X#RL_ULONG", r.getLabelInfo().get("EOT_H"));
		assertEquals(1, r.getSppFilesData().size());
		assertArrayEquals(new byte[] { 0x01, 0x02 }, r.getSppFilesData().get("A"));
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes("UTF-8"));
	}
}
