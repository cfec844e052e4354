/*
 * Reads an spp text file and turns each label=hex-data line inside an [SPP] or [SPP-EMS] section
 * into byte arrays. The constructor allocates the two static maps and then calls readSppFile,
 * which fills them as the file is read; the constructor does not keep the map that readSppFile
 * returns. Because the maps are static, each new SppFile replaces what the getters of every
 * instance return, so callers read them right after construction.
 */
package comm.paccar.davie.bss.ParameterFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SppFile {

	static Map<String, byte[]>label2values = null;
	static Map<String, byte[]> splitLabel2values = null;

	public SppFile(String file) throws ParameterFileParseException {
		
		label2values = new HashMap<String, byte[]>();
		splitLabel2values = new HashMap<String, byte[]>();
		
		readSppFile(file);
	}

	/**
	 * Reads two hex digits per byte, high digit first, so "0A1F" gives {0x0A, 0x1F}; an odd-length
	 * string throws at charAt(i+1).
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

	/**
	 * Reads the label=data lines of the [SPP] or [SPP-EMS] section of an spp file.
	 * Comma separated data is also stored per part as label.1, label.2, ...
	 * @param fileAndPath path and name of the spp file
	 * @throws ParameterFileParseException 
	 */
	public static Map<String, byte[]> readSppFile(String fileAndPath) throws ParameterFileParseException {

		boolean parseLine = false;
		Map<String, byte[]> Info =new HashMap<String, byte[]>();

		File file = new File(fileAndPath);

		FileReader fr;
		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e) {
			throw new ParameterFileParseException("Spp file not found. " + file);
		} catch (IOException e) {
			throw new ParameterFileParseException("Spp file I/O error.");
		} catch (Exception e) {
			throw new ParameterFileParseException("Spp file error: " + e.getMessage());
		}
		String line;

		try (BufferedReader br = new BufferedReader(fr)) {
			while ((line = br.readLine()) != null) {
				
				// A section header turns parsing on and an empty line turns it off, so only lines
				// between a header and the next blank line are stored.
				if ( (line.indexOf("[SPP-EMS]") != -1) || (line.indexOf("[SPP]") != -1)){
					parseLine = true;
				}
				if (line.isEmpty()) {
					parseLine = false;
				}
				if (parseLine && (line.indexOf("=") != -1)) {
					// Only the text between the first and second '=' is used as data; a line
					// ending in '=' has no second element and ends as a
					// ParameterFileParseException.
					String[] LabelAndData = line.split("=");
					String Label = LabelAndData[0];
					String Data = LabelAndData[1];
					String dataStringNoComma = "";

					Info.put(Label, hexStringToByteArray(Data.replace(",","")));
					// For "A=0102,03" the label A maps to {01,02,03}, and the split map gets A.1 =
					// {01,02} and A.2 = {03}; without a comma both maps use the plain label.
					if (Data.indexOf(",") != -1) {
						String[] dataSplit = Data.split(",");
						for (int i=0;i<dataSplit.length;i++) {
							splitLabel2values.put((Label +  "." + Integer.toString(i+1)), hexStringToByteArray(dataSplit[i]));
							dataStringNoComma = dataStringNoComma + dataSplit[i];
						}
						label2values.put(Label, hexStringToByteArray(dataStringNoComma));
					} else {
						label2values.put(Label, hexStringToByteArray(Data.replace(",","")));
						splitLabel2values.put(Label, hexStringToByteArray(Data.replace(",","")));
					}

				}
			}
			br.close();
		} catch (IOException e) {
			throw new ParameterFileParseException("Parameter file I/O error.");
		} catch (Exception e) {
			throw new ParameterFileParseException("Parameter file error: " + e.getMessage());
		}
		return Info;
	}
	
	public Map<String, byte[]> getlables2Values(){
		return label2values;
	}
	public Map<String, byte[]> getSplitlables2Values() {
		return splitLabel2values;
	}
}
