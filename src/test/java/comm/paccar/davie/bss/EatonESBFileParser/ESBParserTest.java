/*
 * Tests ESBParser on the example ESB file and on copies of it cut to a given length. run returns 0
 * on success, and -1 or -2 on failure with a message. run(true) also prints header and block
 * details to System.out, which one case captures and checks.
 */
package comm.paccar.davie.bss.EatonESBFileParser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ESBParserTest {

	static final String EXAMPLE = "src/test/resources/example.esb";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Arrays.copyOf with a shorter length keeps only the first length bytes, giving a truncated
	 * file in the temporary folder.
	 */
	private String exampleCut(int length) throws Exception {
		File f = new File(tmp.getRoot(), "cut.esb");
		Files.write(f.toPath(), Arrays.copyOf(Files.readAllBytes(new File(EXAMPLE).toPath()), length));
		return f.getPath();
	}

	@Test
	public void readsHeaderAndBlocks() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for an auto-flushing stream into a buffer. The finally block puts
		// it back even if run throws.
		System.setOut(new PrintStream(printed, true));
		ESBParser ep = new ESBParser(EXAMPLE);
		int ret;
		try {
			ret = ep.run(true);
		} finally {
			System.setOut(out);
		}

		assertEquals(0, ret);
		assertEquals(2, ep.getNrOfBlocks());
		// A block offset is returned as three bytes.
		assertArrayEquals(new byte[] { 0, 0x10, 0 }, ep.getBlockOffset(1));
		// The space byte is reported as an int from 0 to 255, so 0xFF reads as 255.
		assertEquals(255, ep.getSpaceByteValue(1));
		assertEquals(4, ep.getDataBlockSize(1));
		assertArrayEquals(new byte[] { (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF }, ep.getDatabytesFromBlock(1));
		assertArrayEquals(new byte[] { 0, 0x20, 0 }, ep.getBlockOffset(2));
		assertEquals(0, ep.getSpaceByteValue(2));
		assertEquals(3, ep.getDataBlockSize(2));
		assertArrayEquals(new byte[] { 1, 2, 3 }, ep.getDatabytesFromBlock(2));
		ep.closeChannel();
		String text = printed.toString();
		assertTrue(text.contains("Block count 2"));
		assertTrue(text.contains("Crc (byte):  12 34 56 78"));
		assertTrue(text.contains("Size nr: 2 ID: 2 Size 3"));
		assertTrue(text.contains("Offset bytes value :  00 10 00"));
	}

	@Test
	public void truncatedLastBlockGivesTheBytesLeft() throws Exception {
		// At 46 bytes the file ends inside block 2's data, so only two of its three declared bytes
		// are returned.
		ESBParser ep = new ESBParser(exampleCut(46));

		assertEquals(0, ep.run(false));
		assertEquals(3, ep.getDataBlockSize(2));
		assertArrayEquals(new byte[] { 1, 2 }, ep.getDatabytesFromBlock(2));
		ep.closeChannel();
	}

	@Test
	public void emptyOrShortFilesFail() throws Exception {
		ESBParser ep = new ESBParser(exampleCut(0));
		// An empty file gives -2, because the first channel read returns no bytes.
		assertEquals(-2, ep.run(false));
		assertEquals("Zero bytes from channel read", ep.getErrorMessage());

		ep = new ESBParser(exampleCut(8));
		// Eight bytes are too few for the header, and the caught index error gives -1.
		assertEquals(-1, ep.run(false));
		assertTrue(ep.getErrorMessage().contains("IndexOutOfBounds"));

		// The header counts two blocks, but the file ends after the first.
		ep = new ESBParser(exampleCut(32));
		assertEquals(-2, ep.run(false));
		assertEquals("Zero bytes from channel read", ep.getErrorMessage());
	}
}
