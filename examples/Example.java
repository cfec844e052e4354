/*
 * Command-line driver that picks one of two library runs by argument count. Four arguments prepare
 * programming data from a directory, an A2L name and comma-separated par and spp lists, then print
 * the outcome and each location's bytes. One argument parses an ESB file and prints each block's
 * data bytes. Any other count prints the usage line.
 */
import comm.paccar.davie.bss.Datapreparation.Datapreparation;
import comm.paccar.davie.bss.EatonESBFileParser.ESBParser;

import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the library on the caller's files:
 * java -cp target/classes examples/Example.java DIR A2L PARFILES SPPFILES
 * java -cp target/classes examples/Example.java FILE.esb
 */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length == 4) {
			Datapreparation dp = new Datapreparation(args[0], args[1], args[2], args[3], 0);
			System.out.println("passed: " + dp.isPassed());
			System.out.println("error: " + dp.getError());
			System.out.println("missing labels: " + dp.getMissingLabelsInAsap());
			if (dp.getProgLocation2Value() != null) {
				// Copying into a TreeMap prints the locations in string key order, so "0x10" comes
				// before "0x4000".
				for (Map.Entry<String, byte[]> entry : new TreeMap<String, byte[]>(dp.getProgLocation2Value()).entrySet()) {
					System.out.println(entry.getKey() + ":" + ESBParser.byteArrayToString(entry.getValue()));
				}
			}
		} else if (args.length == 1) {
			ESBParser ep = new ESBParser(args[0]);
			// run returns 0 on success. The tests show -1 and -2 on failure, with the text in
			// getErrorMessage.
			if (ep.run(true) == 0) {
				// Blocks are numbered from 1, so the loop runs up to getNrOfBlocks inclusive.
				for (int i = 1; i <= ep.getNrOfBlocks(); i++) {
					System.out.println("block " + i + ":" + ESBParser.byteArrayToString(ep.getDatabytesFromBlock(i)));
				}
				ep.closeChannel();
			} else {
				System.out.println("error: " + ep.getErrorMessage());
			}
		} else {
			System.out.println("usage: Example DIR A2L PARFILES SPPFILES | Example FILE.esb");
		}
	}
}
