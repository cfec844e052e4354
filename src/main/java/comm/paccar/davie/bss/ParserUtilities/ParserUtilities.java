package comm.paccar.davie.bss.ParserUtilities;

public class ParserUtilities {

	/**
	 * Normalizes white space in the line, replaces spaces within quotes by underscores
	 * and inserts NoDescription for empty quoted strings.
	 */
	public static String parserAsapLine(String line){
		StringBuffer sb=new StringBuffer();
		line = trimLine(line);

		final int len=line.length();
		int posQuoteLast=0; // position of last quote "
		boolean withinQuotes=false;

		for (int i=0;i<len;i++){
			char ch = line.charAt(i);
			if(ch == '\"') {
				withinQuotes = !withinQuotes;
				if(i == (posQuoteLast + 1)) {
					sb.append("NoDescription"); // insert dummy text to use in caller as tag.
				}
				posQuoteLast=i;
			} else {
				if (withinQuotes && (ch==' ')) {
					sb.append('_');// replace all space in "" with underline
				}
				else {
					sb.append(ch);
				}
			}
		} // only spaces within quotes "" are replaced, the quotes are left out.
		return sb.toString();
	}

	/**
	 * Returns the index of the last quote after i, or 0 when there is none.
	 */
	public static int findLastQuote(String s,final int i){
		int index = s.indexOf("\"",i+1); // search for (") after position i
		int ret = 0;
		while (index != -1) {
			ret = index;
			index = s.indexOf("\"",ret+1);// search for next (") after the last found one
		}
		return ret;
	}

	public static String trimLine(String line){
		line = line.replace("\t", " ");//replaces each tab character with a single space.
		// Runs of white space collapse to one space before trim, so quote positions refer to the
		// normalized line.
		line= line.replaceAll("\\s+" , " "); // replaces each run of white space with a single space.
		return line.trim(); // removes any spaces from the beginning and the end of the string

	}
	
	/**
	 * The line needs a quote, else substring(0, -1) throws. Always returns an empty string; the
	 * split is only printed.
	 */
	public static String parseLineWithQuotes(String line){
		int posFirstQuote = line.indexOf("\"");
		String pre = line.substring(0, posFirstQuote).trim();
		String withQuotes = line.substring(posFirstQuote);
		
		System.out.println(pre + " " + withQuotes);
		return "";
	}
	
	


	public static void main(String[] args) {

		try {
			ParserUtilities u = new ParserUtilities();
			String s = u.parserAsapLine("    /begin COMPU_METHOD ASR_Function \"\" TAB_VERB \"%3.1\" \"\" COMPU_TAB_REF  ASR_Function /end COMPU_METHOD");
			System.out.println(s);
		} catch(Exception e) {
			;
		}
	}
}
