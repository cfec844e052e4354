/*
 * Builds a value table from the lines of one block. Each line is cleaned by
 * ParserUtilities.parserAsapLine, and the lines are joined with spaces and split into tokens.
 * Fixed positions give the name, long identifier, conversion type text and pair count. The tokens
 * after the count are read two at a time as value and text. Everything is kept as strings.
 */
package comm.paccar.davie.bss.AsapFileParser;

import comm.paccar.davie.bss.ParserUtilities.ParserUtilities;

import java.util.List;

public class CompuVtab {

	private String Name = "";
	private String LongIdentifier = "";
	/**
	 * The constructor fills only ConversionTypeString, so this stays null until setConversionType
	 * is called.
	 */
	private CompuMethodConvType ConversionType = null;
	private String ConversionTypeString = "";
	private String NumberValuePairs = "";
	private String States = "";

	/**
	 * Token positions in the split array. Position 0 is the empty token made by the leading space,
	 * so real tokens start at 1.
	 */
	private static enum propertyIndex {

		name(3), longIdentifier(4), conversiontype(5), numberOfPairs(6);

		private int index;

		propertyIndex(int x) {
			this.index = x;
		}

		public int getIndex() {
			return index;
		}
	}

	public CompuVtab(List<String> lines) {

		String[] parts = parseComputVtabInStringList(lines);
		String states="";

		this.setName(parts[propertyIndex.name.getIndex()]);
		this.setLongIdentifier(parts[propertyIndex.longIdentifier.getIndex()]);
		this.setConversionTypeString(parts[propertyIndex.conversiontype.getIndex()]);
		this.setNumberValuePairs(parts[propertyIndex.numberOfPairs.getIndex()]);
		
		// A non-integer count throws NumberFormatException, and a count beyond the tokens present
		// throws ArrayIndexOutOfBoundsException in the loop.
		int noOfPairs = Integer.parseInt(this.getNumberValuePairs());
		
		// value/text pairs follow the pair count, joined as "#value~text"
		for (int i=0;i<noOfPairs;i++){
			// Pair i sits at offsets 1+2i and 2+2i past the count. With a count of 2 and tokens 0
			// Off 1 On at positions 7 to 10, states ends as "0~Off#1~On".
			int index= 1+2*i;
			states = states +"#"+ parts[propertyIndex.numberOfPairs.getIndex()+index]+"~"+parts[propertyIndex.numberOfPairs.getIndex()+index+1];
		}
		// Drops the leading "#". With a count of zero states stays empty.
		this.setStates(states.isEmpty() ? states : states.substring(1));

	}

    /**
     * Returns the index of the last quote after cnt, or 0 if there is none. In a"b" with cnt 0 the
     * scan finds 1, then 3, and returns 3.
     */
    public static int findLastQuote( String source, int cnt )
    {
        // start after cnt so a quote at cnt itself is skipped
        int index = source.indexOf("\"", cnt + 1 );
        int ret = 0;

        while ( index != -1 )
        {
            ret = index;
            index = source.indexOf("\"",ret + 1);
        }

        return ret;
    }
    
	private static String trimLine(String line) {

		String trimmedLine;
		trimmedLine = line.replace("\t", " ");
		trimmedLine = trimmedLine.replaceAll("\\s+", " ");
		return trimmedLine;
	}

	/**
	 * Prints the trace of an exception and throws it on. Empty strings from parserAsapLine leave
	 * double spaces, which the split on runs of spaces passes over.
	 */
	public static String[] parseComputVtabInStringList(List<String> lines) {

		String ObjectString = "";
		String[] compuVtabParts = null;

		try {
			for (int i = 0; i < lines.size(); i++) {

				String partOfVtab = ParserUtilities.parserAsapLine(lines.get(i));
				ObjectString = ObjectString + " " + partOfVtab;
			}

			compuVtabParts = ObjectString.split(" +");

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return compuVtabParts;
	}

	public void setConversionTypeString(String conversionTypeString) {
		this.ConversionTypeString = conversionTypeString;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getLongIdentifier() {
		return LongIdentifier;
	}

	public void setLongIdentifier(String longIdentifier) {
		LongIdentifier = longIdentifier;
	}

	public String getNumberValuePairs() {
		return NumberValuePairs;
	}

	public void setNumberValuePairs(String numberValuePairs) {
		NumberValuePairs = numberValuePairs;
	}

	public CompuMethodConvType getConversionType() {
		return ConversionType;
	}

	public void setConversionType(CompuMethodConvType conversionType) {
		ConversionType = conversionType;
	}

	public String getStates() {
		return States;
	}

	public void setStates(String states) {
		States = states;
	}
}
