package comm.paccar.davie.bss.ParameterFileParser;

import java.util.HashMap;
import java.util.Map;

public class ParameterFileParser {

	/**
	 * Static maps, made anew by each constructor, so the getters return the labels of the latest
	 * parser's files; a label read later overwrites the same label from an earlier file.
	 */
	static Map<String, byte[]> Label2Data = new HashMap<String, byte[]>();
	static Map<String, byte[]> splitLabel2Data = new HashMap<String, byte[]>();

	
	
	
	public ParameterFileParser(String Path, String parFiles, String sppFiles) throws ParameterFileParseException{
		Label2Data = new HashMap<String, byte[]>();
		splitLabel2Data = new HashMap<String, byte[]>();
		if (!(parFiles).isEmpty()) {
			// Both ',' and '#' separate file names.
			String files = parFiles.replace(",", "#");
			String[] parList = files.split("#");
			for (int i=0;i<parList.length;i++) {
				// Path is prefixed as is, so it must end with a separator.
				ParameterFile pFile = new ParameterFile(Path+parList[i]);
				Label2Data.putAll(pFile.getLabel2Data());
			}
		}
		
		if (!(sppFiles).isEmpty()) {
			String files = sppFiles.replace(",", "#");
			String[] sppList = files.split("#");
			for (int i=0;i<sppList.length;i++) {
				SppFile pFile = new SppFile(Path+sppList[i]);
				Label2Data.putAll(pFile.getlables2Values());
				splitLabel2Data.putAll(pFile.getSplitlables2Values());
			}
		}
	}

	public static  Map<String, byte[]> getLabel2Data() {
		return Label2Data;
	}
	
	public static Map<String, byte[]> getSplitLabel2Data() {
		return splitLabel2Data;
	}
}
