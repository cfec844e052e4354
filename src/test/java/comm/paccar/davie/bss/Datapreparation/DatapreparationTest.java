/*
 * Tests Datapreparation runs that pass. The location outputs are checked against each other: by
 * hex string, by int address, and by four-byte key, each with its location type. Label data types
 * and split spp labels are checked too. Small A2L files written into the temporary folder cover
 * MSB_FIRST masking, index 0, and addresses whose top bit is set.
 */
package comm.paccar.davie.bss.Datapreparation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

/**
 * Runs that pass. The failure branches stand in DatapreparationFailureTest.
 */
public class DatapreparationTest extends DatapreparationFiles {

	@Test
	public void preparesTheExampleFiles() throws Exception {
		// Uses all three inputs, so both par and spp data are placed.
		Datapreparation dp = new Datapreparation(DIR, "example.a2l", "example.par", "example.spp", 0);

		assertTrue(dp.isPassed());
		assertEquals("no error", dp.getError());
		assertTrue(dp.getMissingLabelsInAsap().isEmpty());
		Map<String, byte[]> positions = dp.getProgLocation2Value();
		// Six locations result, counting local-id locations and address locations together.
		assertEquals(6, positions.size());
		// Local ids without an index 0: indexes 1 and 2, and the unused first byte dropped.
		assertArrayEquals(new byte[] { 0x03, 0x05 }, positions.get("0x10"));
		// Two masked labels at one index merged, with MSB_LAST byte order.
		assertArrayEquals(new byte[] { 0x56, 0x34 }, positions.get("0x11"));
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, positions.get("0x12"));
		// Address data and axis points kept whole.
		assertArrayEquals(new byte[] { 0x20, 0x03 }, positions.get("0x4000"));
		assertArrayEquals(new byte[] { (byte) 0xB8, 0x0B }, positions.get("0x4010"));
		assertArrayEquals(new byte[] { 0x0A, 0, 0x14, 0, 0x28, 0 }, positions.get("0x5000"));

		// The int map uses the address value itself as key, so 0x10 finds the same bytes as
		// "0x10".
		assertArrayEquals(new byte[] { 0x03, 0x05 }, dp.getProgLocationInt2Value().get(0x10));
		assertEquals(6, dp.getProgLocationInt2Value().size());
		// Local-id locations have type 0, while address and axis-point locations have type 1.
		assertEquals(Integer.valueOf(0), dp.getProgLocationInt2Type().get(0x10));
		assertEquals(Integer.valueOf(1), dp.getProgLocationInt2Type().get(0x4000));
		assertEquals(Integer.valueOf(1), dp.getProgLocationInt2Type().get(0x5000));
		// Each four-byte key read big-endian and formatted with lowercase "0x%x" must find the
		// same bytes in the string map. For example, key {0, 0, 0x40, 0} gives "0x4000".
		for (Map.Entry<byte[], byte[]> e : dp.getProgLocationByte2Value().entrySet()) {
			assertArrayEquals(e.getValue(), positions.get(String.format("0x%x", java.nio.ByteBuffer.wrap(e.getKey()).getInt())));
		}
		// The byte-key map holds five entries while the string map holds six.
		assertEquals(5, dp.getProgLocationByte2Value().size());
		assertEquals("RL_UBYTE", dp.getLabel2DataType().get("Gear"));
		assertEquals(8, dp.getLabel2value().size());
		// Each part of a comma-split spp value is kept under the label with ".1", ".2" added.
		assertArrayEquals(new byte[] { 0x0A }, dp.getSplitLabel2value().get("SppPair.1"));
		assertEquals("VT_Gear", dp.getAsap().getCompuMethod2vTab().get("CM_Gear"));
	}

	@Test
	public void indexZeroKeepsTheFirstByteAndMsbFirstMasksInPlace() throws Exception {
		// MOD_COMMON sets MSB_FIRST. A has a mask and index 0x00 at local id 0x20, and B has index
		// 0x01 at the same id.
		String dir = write("z.a2l", "/begin MOD_COMMON \"\"\n  BYTE_ORDER MSB_FIRST\n/end MOD_COMMON\n"
				+ characteristic("A", "  BIT_MASK 0x0000FF00\n  /begin IF_DATA ASAP1B_LOCID 0x20 0x00 /end IF_DATA\n")
				+ characteristic("B", "  /begin IF_DATA ASAP1B_LOCID 0x20 0x01 /end IF_DATA\n"));
		write("z.spp", "[SPP]\nA=1234\nB=56\n");

		Datapreparation dp = new Datapreparation(dir, "z.a2l", "", "z.spp", 0);

		assertTrue(dp.isPassed());
		// A masks to {12,00} at index 0, and B is ORed in at index 1.
		assertArrayEquals(new byte[] { 0x12, 0x56 }, dp.getProgLocation2Value().get("0x20"));
	}

	@Test
	public void addressesFrom0x80000000KeepTheir32Bits() throws Exception {
		// replace swaps the single "0x0" in the characteristic text for a high address, and the
		// axis-points block adds another address above 0x80000000.
		String dir = write("h.a2l", characteristic("Hi", "")
				.replace("0x0", "0x80000000") + "/begin AXIS_PTS\n  Ax \"\" 0xFFFF0000 Load RL_AXIS 0 CM 3 0 100\n/end AXIS_PTS\n");
		write("h.spp", "[SPP]\nHi=1234\nAx=0A00\n");

		Datapreparation dp = new Datapreparation(dir, "h.a2l", "", "h.spp", 0);

		assertTrue(dp.isPassed());
		// As a Java int literal, 0x80000000 is negative, so the key must keep the same 32 bits
		// rather than a sign-extended or dropped value.
		assertArrayEquals(new byte[] { 0x12, 0x34 }, dp.getProgLocationInt2Value().get(0x80000000));
		assertEquals(Integer.valueOf(1), dp.getProgLocationInt2Type().get(0xFFFF0000));
		// The first key the byte map yields must be the high address in big-endian order.
		assertArrayEquals(new byte[] { (byte) 0x80, 0, 0, 0 }, dp.getProgLocationByte2Value().keySet().iterator().next());
	}
}
