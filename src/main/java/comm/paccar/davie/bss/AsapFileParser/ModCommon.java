package comm.paccar.davie.bss.AsapFileParser;

import java.util.List;

/**
 * Keeps the BYTE_ORDER of a MOD_COMMON block; no other keyword of the block is read.
 */
public class ModCommon {

	private String byteOrder = "";

	public ModCommon(List<String> lines) {

		// Each line cleaned by ParserUtilities.parserAsapLine, joined behind a space and split on
		// runs of spaces, as for a record layout.
		String[] parts = RecordLayout.parseRecordLayoutInStringList(lines);

		// The token after BYTE_ORDER is MSB_LAST or MSB_FIRST. Without the keyword it stays "".
		for (int i = 0; i < parts.length - 1; i++) {
			if (parts[i].equals("BYTE_ORDER")) {
				byteOrder = parts[i + 1];
			}
		}
	}

	public String getByteOrder() {
		return byteOrder;
	}
}
