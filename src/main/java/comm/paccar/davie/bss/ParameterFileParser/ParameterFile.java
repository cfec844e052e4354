package comm.paccar.davie.bss.ParameterFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParameterFile {

	Map<String, byte[]> label2Data = null;
	/**
	 * Static, so it holds the path of the most recently constructed ParameterFile and getName
	 * returns that for every instance.
	 */
	private static String name="";
	public ParameterFile(String pathAndFile) throws ParameterFileParseException{
		label2Data = readParFile(pathAndFile);
		setName(pathAndFile);
	}
	/**
	 * Returns the map of labels to data bytes read from the parameter file.
	 *  
	 * @return map of label to data bytes
	 */
	public Map<String, byte[]> getLabel2Data (){
		return label2Data;
	}

	/**
	 * Reads a parameter file and collects the data of each label into a map.
	 * Data lines of the same label are joined in line number order.
	 * @param fileAndPath path and name of the parameter file
	 * @throws ParameterFileParseException 
	 */
	public static Map<String, byte[]> readParFile(String fileAndPath) throws ParameterFileParseException {

		String readLine="";
		String label = "";
		String dataAsString = "";
		int restStart=0; 
		int lineNumber=0;
		int nrOfBytesOnline = 0;

		// Line layout: 22 header chars, a 16-char label (or label up to ';'), a 4-digit line
		// number, a 4-digit byte count, then hex data.
		final int PAR_FILE_HEADER_LEN = 22;// first 22 characters are HEADER/USAGE PARTNO/DIAGNOSTICS
		final int PAR_FILE_LABEL_LEN = 16; // Identifier is 16 chars long


		final int PAR_FILE_NUMBER_LEN = 4; 
		final int PAR_FILE_NR_ON_LINE_LEN = 4;

		Map<String, byte[]> Info =new HashMap<String, byte[]>();
		Map<String, List<String>> labelStringDataList=new HashMap<String, List<String>>();
		File file = new File(fileAndPath);

	     
		FileReader fr;
		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e) {
			throw new ParameterFileParseException("Parameter file not found error:" + fileAndPath);
		}
		

		try (BufferedReader br = new BufferedReader(fr)) {
			while ((readLine = br.readLine()) != null) {
				int pos = readLine.indexOf(";");
				List<String> data=new ArrayList<String>();
				if (pos == -1){
					// No semicolon was found so read a 16 character string as a label
					label=readLine.substring(PAR_FILE_HEADER_LEN, PAR_FILE_HEADER_LEN+PAR_FILE_LABEL_LEN).trim(); 
					restStart= PAR_FILE_HEADER_LEN+PAR_FILE_LABEL_LEN;
				} else {
					// semicolon was found so the label ends at this position
					label = readLine.substring(PAR_FILE_HEADER_LEN, pos);
					restStart=pos+1;
				}
				// Label could be something like: 43SPMA_DayPrptnlLmtSpd.P1    1
				// remove any .X from the label
				label = label.replace(".X", "");

				dataAsString = readLine.substring(restStart);

				// Non-numeric number fields throw NumberFormatException, reported by the generic
				// catch with the line text.
				lineNumber    = Integer.parseInt(dataAsString.substring(0,PAR_FILE_NUMBER_LEN));
				nrOfBytesOnline = Integer.parseInt(dataAsString.substring(PAR_FILE_NUMBER_LEN, PAR_FILE_NUMBER_LEN+PAR_FILE_NR_ON_LINE_LEN));
				dataAsString = dataAsString.substring(PAR_FILE_NUMBER_LEN+PAR_FILE_NR_ON_LINE_LEN);

				
				//
				//	Check if the Label is already in the Hashmap
				//
				if (labelStringDataList.containsKey(label)){
					data = labelStringDataList.get(label);
					// Line numbers start at 1; line 3 goes to index 2. Line number 0 gives index
					// -1 and fails.
					data = addToListIndex(data,lineNumber-1,dataAsString);
				} else {
					data = addToListIndex(data, lineNumber-1,dataAsString);
				}
				labelStringDataList.put(label, data);
			}
			br.close();

			// Replaced so a failure while filling the map is not reported against the last file
			// line.
			readLine = "Filling return map with data";
			for (Map.Entry<String, List<String>> entry : labelStringDataList.entrySet()){

				List<String> allData = entry.getValue();
				// Parts are joined in index order, e.g. "0A" + "FF" gives {0x0A, 0xFF}.
				Info.put(entry.getKey(), hexStringToByteArray(dataListToString(allData)));
			}
		} catch (IOException e) {
			throw new ParameterFileParseException("Parameter file I/O error.");
		} catch (Exception e) {
			throw new ParameterFileParseException("Parameter file error: " + readLine + e.getMessage());
		}
		return Info;
	}

	/**
	 * Pads with empty strings until index fits, then overwrites, so a repeated line number keeps
	 * only its last data. Recursion adds one frame per padded slot.
	 */
	private static List<String> addToListIndex(List<String> l, int index, String d){
		int oldCap = l.size();
		if (index >= oldCap){
			l.add("");
			addToListIndex(l,index,d);
			return l;
		}
		l.set(index, d);
		return l;
	}
	private static String dataListToString(List<String> d) {
		String l= "";
		for (int i=0;i<d.size();i++) {
			l += d.get(i);
		}
		return l;
	}


	/**
	 * Two hex chars per byte: "A1" is (10<<4)+1 = 161, stored as -95. An odd length throws on the
	 * last charAt.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
					+ Character.digit(s.charAt(i+1), 16));
		}
		return data;
	}



	

	public static String getName() {
		return name;
	}

    private void setName(String name) {
	ParameterFile.name = name;
}
      
}
