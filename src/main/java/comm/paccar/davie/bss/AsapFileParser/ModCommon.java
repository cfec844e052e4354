package comm.paccar.davie.bss.AsapFileParser;

import comm.paccar.davie.bss.ParserUtilities.ParserUtilities;

import java.util.List;

/**
 * Keeps the BYTE_ORDER of a MOD_COMMON block; no other keyword of the block is read.
 */
public class ModCommon {

	private String byteOrder = "";

	public ModCommon(List<String> lines) {

		String[] parts = parseModCommonInStringList(lines);

		// The token after BYTE_ORDER is MSB_LAST or MSB_FIRST. Without the keyword it stays "".
		for (int i = 0; i < parts.length - 1; i++) {
			if (parts[i].equals("BYTE_ORDER")) {
				this.setByteOrder(parts[i + 1]);
			}
		}
	}

	/**
	 * Each line is cleaned by ParserUtilities.parserAsapLine and joined behind a space, so token 0
	 * is the empty string.
	 */
	public static String[] parseModCommonInStringList(List<String> lines) {

		String ObjectString = "";
		for (int i = 0; i < lines.size(); i++) {
			ObjectString = ObjectString + " " + ParserUtilities.parserAsapLine(lines.get(i));
		}
		return ObjectString.split(" ");
	}

	public String getByteOrder() {
		return byteOrder;
	}

	public void setByteOrder(String byteOrder) {
		this.byteOrder = byteOrder;
	}
}
