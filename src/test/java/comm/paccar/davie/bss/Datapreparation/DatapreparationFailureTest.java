/*
 * Tests the Datapreparation runs that end with isPassed false. They use the example files or small
 * files written for one case. Each check follows its own run, so an assertion cannot mix up the
 * outcomes of two runs. Along with the error text, the tests check what is still filled in after a
 * failure, such as the missing labels and the prepared locations.
 */
package comm.paccar.davie.bss.Datapreparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Each failure branch is asserted right after its own run.
 */
public class DatapreparationFailureTest extends DatapreparationFiles {

	@Test
	public void emptyInputsFail() throws Exception {
		// With neither par nor spp files there is nothing to prepare, and no location map is
		// built.
		Datapreparation dp = new Datapreparation(DIR, "example.a2l", "", "", 0);
		assertFalse(dp.isPassed());
		assertEquals("Nothing to prepare, no para and spp", dp.getError());
		assertNull(dp.getProgLocation2Value());

		// An empty directory is reported as "No path given" even though a par file is named.
		dp = new Datapreparation("", "example.a2l", "example.par", "", 0);
		assertFalse(dp.isPassed());
		assertEquals("No path given", dp.getError());
	}

	@Test
	public void withoutA2lOnlySppPasses() throws Exception {
		// An spp file alone needs no A2L and passes with its two labels.
		Datapreparation dp = new Datapreparation(DIR, "", "", "example.spp", 0);
		assertTrue(dp.isPassed());
		assertEquals(2, dp.getLabel2value().size());

		// Par files cannot be placed without an A2L, so adding one makes the run fail.
		dp = new Datapreparation(DIR, "", "example.par", "example.spp", 0);
		assertFalse(dp.isPassed());
		assertEquals("No A2l with par files", dp.getError());
	}

	@Test
	public void labelMissingInA2lFails() throws Exception {
		// missing.par holds the label Unknown, which the A2L lacks. The run fails, but the missing
		// label is listed by name.
		Datapreparation dp = new Datapreparation(DIR, "example.a2l", "example.par,missing.par", "", 0);

		assertFalse(dp.isPassed());
		assertEquals("Label(s) not found in: example.a2l", dp.getError());
		assertEquals(Arrays.asList("Unknown"), dp.getMissingLabelsInAsap());
		// The other labels are still prepared.
		assertEquals(4, dp.getProgLocation2Value().size());

		// A later valid run passes, and the failed one keeps its outcome.
		assertTrue(new Datapreparation(DIR, "example.a2l", "example.par", "", 0).isPassed());
		assertFalse(dp.isPassed());
	}

	@Test
	public void parseErrorsFail() throws Exception {
		// Errors from the parameter parser keep their own text behind a "Parameter parse error: "
		// prefix.
		Datapreparation dp = new Datapreparation(DIR, "example.a2l", "none.par", "", 0);
		assertFalse(dp.isPassed());
		assertTrue(dp.getError().startsWith("Parameter parse error: Parameter file not found error:"));

		// Errors from the A2L parser are prefixed the same way with "Asap file parse error: ".
		dp = new Datapreparation(DIR, "none.a2l", "example.par", "", 0);
		assertFalse(dp.isPassed());
		assertTrue(dp.getError().startsWith("Asap file parse error: Asap file not found error: "));
	}

	@Test
	public void maskThatIsNotFourBytesFails() throws Exception {
		// The mask 0x00FF has two bytes instead of four, so masking the spp value 1234 is refused.
		String dir = write("m.a2l", characteristic("M",
				"  BIT_MASK 0x00FF\n  /begin IF_DATA ASAP1B_LOCID 0x30 /end IF_DATA\n"));
		write("m.spp", "[SPP]\nM=1234\n");

		Datapreparation dp = new Datapreparation(dir, "m.a2l", "", "m.spp", 0);

		assertFalse(dp.isPassed());
		// The message names the label, its local id, the mask and the data as written.
		assertEquals("DataPrepare masking smaller data or mask length not 4 on: M ID:0x30 bitmask:0x00FF data:1234",
				dp.getError());
	}
}
