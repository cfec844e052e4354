/*
 * Builds a record layout from the lines of one block. The lines are cleaned by
 * ParserUtilities.parserAsapLine, joined with spaces and split into tokens. The name comes from a
 * fixed position, and every later token is checked for the keywords FNC_VALUES and AXIS_PTS_X. The
 * four tokens after each keyword are stored both joined and one by one. All values stay strings.
 */
package comm.paccar.davie.bss.AsapFileParser;

import comm.paccar.davie.bss.ParserUtilities.ParserUtilities;

import java.util.List;

public class RecordLayout {

	private String name = "";
	/**
	 * The four tokens after FNC_VALUES joined by single spaces. The parts are also kept in the
	 * four fields below.
	 */
	private String FNC_VALUES = "";
	private String FNC_VALUES_position = "";
	private String FNC_VALUES_datatype = "";
	private String FNC_VALUES_indexMode = "";
	private String FNC_VALUES_addressType = "";
	/**
	 * Same form as FNC_VALUES, for the tokens after AXIS_PTS_X.
	 */
	private String AXIS_PTS_X = "";
	private String AXIS_PTS_X_position = "";
	private String AXIS_PTS_X_datatype = "";
	private String AXIS_PTS_X_indexIncr = "";
	private String AXIS_PTS_X_address = "";
	
	/**
	 * Position 0 of the split array is the empty token made by the leading space, so the name at 3
	 * is the third real token.
	 */
	private static enum propertyIndex {

		name(3);

		private int index;

		propertyIndex(int x) {
			this.index = x;
		}

		public int getIndex() {
			return index;
		}
	}

	public RecordLayout(List<String> lines) {

		String[] parts = parseRecordLayoutInStringList(lines);
		this.setName(parts[propertyIndex.name.getIndex()]);
		
		int lastIndex = (parts.length);
		int startFurtherInfo=propertyIndex.name.getIndex()+1;
		String line;
		
		// Tokens already taken as values are checked again, but they match only if equal to a
		// keyword. A keyword seen twice leaves the later values.
		for (int i=startFurtherInfo;i<lastIndex;i++){
			
			line =  parts[i];
			if (line.equals("FNC_VALUES")){
				// Example: FNC_VALUES 1 UWORD COLUMN_DIR DIRECT gives "1 UWORD COLUMN_DIR DIRECT",
				// position 1, datatype UWORD, index mode COLUMN_DIR and address type DIRECT. A
				// keyword among the last four tokens throws ArrayIndexOutOfBoundsException.
				this.setFNC_VALUES(parts[i+1] + " " + parts[i+2] + " " + parts[i+3] + " "  +  parts[i+4] );
				this.setFNC_VALUES_Strings(parts[i+1], parts[i+2], parts[i+3],parts[i+4]);
			}
			if (line.equals("AXIS_PTS_X")){
				this.setAXIS_PTS_X(parts[i+1] + " " + parts[i+2] + " " + parts[i+3] + " "  +  parts[i+4] );
				// Tokens map in order to position, datatype, index increment and address.
				this.setAXIS_PTS_X_Strings(parts[i+1], parts[i+2], parts[i+3],parts[i+4]);
			}
		
			
		}
	}

	/**
	 * Prints the trace of an exception and throws it on. Splits on runs of spaces, so an empty
	 * line adds no empty token.
	 */
	public static String[] parseRecordLayoutInStringList(List<String> lines) {

		String ObjectString = "";
		String[] recordLayoutParts = null;
		try {
			for (int i = 0; i < lines.size(); i++) {

				String partOfLayout = ParserUtilities.parserAsapLine(lines.get(i));
				ObjectString = ObjectString + " " + partOfLayout;
			}

			// The leading space makes an empty first element, which is the offset the property
			// indexes count on.
			recordLayoutParts = ObjectString.split(" +");

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return recordLayoutParts;
	}

    private void setAXIS_PTS_X_Strings(String position,String datatype,String indexIncr,String address) {
		this.setAXIS_PTS_X_position(position);
		this.setAXIS_PTS_X_address(address);
		this.setAXIS_PTS_X_indexIncr(indexIncr);
		this.setAXIS_PTS_X_datatype(datatype);
	}
    
	private void setFNC_VALUES_Strings(String position,String datatype,String indexMode,String addressType) {
		this.setFNC_position(position);
		this.setFNC_addressType(addressType);
		this.setFNC_indexMode(indexMode);
		this.setFNC_datatype(datatype);
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFNC_VALUES() {
		return FNC_VALUES;
	}
	public void setFNC_VALUES(String fNC_VALUES) {
		FNC_VALUES = fNC_VALUES;
	}
	public String getFNC_position() {
		return FNC_VALUES_position;
	}
	public void setFNC_position(String fNC_position) {
		FNC_VALUES_position = fNC_position;
	}
	public String getFNC_datatype() {
		return FNC_VALUES_datatype;
	}
	public void setFNC_datatype(String fNC_datatype) {
		FNC_VALUES_datatype = fNC_datatype;
	}
	public String getFNC_indexMode() {
		return FNC_VALUES_indexMode;
	}
	public void setFNC_indexMode(String fNC_indexMode) {
		FNC_VALUES_indexMode = fNC_indexMode;
	}
	public String getFNC_addressType() {
		return FNC_VALUES_addressType;
	}
	public void setFNC_addressType(String fNC_addressType) {
		FNC_VALUES_addressType = fNC_addressType;
	}
	public String getAXIS_PTS_X() {
		return AXIS_PTS_X;
	}
	public void setAXIS_PTS_X(String _AXIS_PTS_X) {
		AXIS_PTS_X = _AXIS_PTS_X;
	}
	/**
	 * Returns the position stored for AXIS_PTS_X.
	 */
	public String getFNC_AXIS_PTS_X_position() {
		return AXIS_PTS_X_position;
	}
	public void setAXIS_PTS_X_position(String _AXIS_PTS_X_position) {
		AXIS_PTS_X_position = _AXIS_PTS_X_position;
	}
	public String getAXIS_PTS_X_datatype() {
		return AXIS_PTS_X_datatype;
	}
	public void setAXIS_PTS_X_datatype(String _AXIS_PTS_X_datatype) {
		AXIS_PTS_X_datatype = _AXIS_PTS_X_datatype;
	}
	public String getAXIS_PTS_X_indexIncr() {
		return AXIS_PTS_X_indexIncr;
	}
	public void setAXIS_PTS_X_indexIncr(String _AXIS_PTS_X_indexIncr) {
		AXIS_PTS_X_indexIncr = _AXIS_PTS_X_indexIncr;
	}
	public String getAXIS_PTS_X_address() {
		return AXIS_PTS_X_address;
	}
	public void setAXIS_PTS_X_address(String _AXIS_PTS_X_address) {
		AXIS_PTS_X_address = _AXIS_PTS_X_address;
	}
}
