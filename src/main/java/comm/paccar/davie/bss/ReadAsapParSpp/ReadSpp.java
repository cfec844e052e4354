/*
 * Reads INI-style spp files named in one comma- or '#'-separated string. Within the sections, each
 * Label=hex line goes into two maps. The returned map gets the label with all values joined,
 * commas removed, and is merged into LabelInfo by the constructor. SppInfo gets the label
 * directly, or Label.1, Label.2 and so on for each comma-separated part. Both maps are static and
 * never cleared.
 */
package comm.paccar.davie.bss.ReadAsapParSpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

class ReadSpp
{
	static Map<String, byte[]> LabelInfo = new HashMap<String, byte[]>();
	static Map<String, byte[]> SppInfo = new HashMap<String, byte[]>();
	
	ReadSpp(String Path, String file) {
		String files = file.replace(",", "#");
		String[] sppList = files.split("#");	
		for (int i = 0; i < sppList.length; i++){
			LabelInfo.putAll(readSppFile(Path + sppList[i]));
		}
	}
	
	Map<String, byte[]> returnMap() {
		return LabelInfo;
	}

	Map<String, byte[]> returnSppMap() {
		return SppInfo;
	}
	
	
    /**
     * Same packing as ReadPar's version: two hex digits per byte, with even length expected.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
        }

        return data;
    }
	
	public static Map<String, byte[]> readSppFile(String fileAndPath) {
	    
		Map<String, byte[]> Info = new HashMap<String, byte[]>();
	    
		File file = new File(fileAndPath);
	    FileReader fr = null;
		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
		
		try (BufferedReader br = new BufferedReader(fr)) {
			String temp;
            while ((temp = br.readLine()) != null) {
            	// Only lines after an [SPP-EMS] or [SPP] header are used, up to the next empty
            	// line; lines without '=' are skipped.
            	if((temp.indexOf("[SPP-EMS]") != -1) || (temp.indexOf("[SPP]") != -1)){
            		// The empty line that ends a section is consumed here, and the outer loop then
            		// looks for a further header. Null ends both loops.
            		while ((temp = br.readLine()) != null && !temp.isEmpty()) {
            			if (temp.indexOf("=") == -1) continue;
            			// Only the text before the first '=' and between the first and second '='
            			// is used. For K=0A,0B, Info gets K -> {0x0A, 0x0B}, and SppInfo gets K.1
            			// -> {0x0A} and K.2 -> {0x0B}.
            			String[] LabelAndData = temp.split("=");
            			String Label = LabelAndData[0];
            			String Data = LabelAndData[1];
            			Info.put(Label, hexStringToByteArray(Data.replace(",", "")));
            			if (Data.indexOf(",") != -1){
            				String [] dataSplit = Data.split(",");
            				for(int i = 0; i < dataSplit.length; i++){	
            					SppInfo.put(Label + "." + Integer.toString(i + 1), hexStringToByteArray(dataSplit[i]));
            				}
            			}else{
            				SppInfo.put(Label, hexStringToByteArray(Data.replace(",", "")));
            			}
            		}
            	}
            }
            br.close();
            return Info; 
        } catch (IOException e) {
        	e.printStackTrace();
        }
		return Info;
	}
}
