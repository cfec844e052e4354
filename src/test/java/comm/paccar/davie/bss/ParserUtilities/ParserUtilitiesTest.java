/*
 * Tests that parserAsapLine folds tabs and spaces into single spaces and trims the line. A quoted
 * text becomes one token with underscores for its spaces, and empty quotes become NoDescription.
 * The main method prints the normalised sample.
 */
package comm.paccar.davie.bss.ParserUtilities;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ParserUtilitiesTest {

	static final String SAMPLE = "/begin COMPU_METHOD ASR_Function NoDescription TAB_VERB %3.1 NoDescription COMPU_TAB_REF ASR_Function /end COMPU_METHOD";

	@Test
	public void mainPrintsTheNormalisedSample() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ParserUtilities.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// trim removes the line end that println adds.
		assertEquals(SAMPLE, printed.toString().trim());
	}

	@Test
	public void whiteSpaceFoldsAndQuotedTextIsOneToken() {
		assertEquals("a b c", ParserUtilities.parserAsapLine(" \t a\t\tb   c  "));
		assertEquals("Name Engine_speed_in_rpm NoDescription 1",
				ParserUtilities.parserAsapLine("Name \"Engine speed\tin  rpm\" \"\" 1"));
	}
}
