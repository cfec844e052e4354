/*
 * Reads one or more par files, named in one string separated by commas or '#' and each prefixed
 * with the path, into a static map from label to bytes. The map is shared by all instances and
 * never cleared. A label read later, from the same file or another, replaces the earlier bytes.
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

public class ReadPar
{
	static Map<String, byte[]> LabelInfo = new HashMap<String, byte[]>();
	
	ReadPar(String Path, String file) {
		String files = file.replace(",", "#");
		String[] parList = files.split("#");	
		for (int i = 0; i < parList.length; i++){
			LabelInfo.putAll(readParFile(Path + parList[i]));
		}
	}
	
	Map<String, byte[]> returnMap() {
		return LabelInfo;
	}

    /**
     * Packs two hex digits per byte, so "ABCD" gives {0xAB, 0xCD}. The input is expected to have
     * even length; an odd length reads past the end and throws.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i+1), 16));
        }

        return data;
    }
	
	/**
	 * A missing file is rethrown unchecked. On other read errors the trace is printed and the
	 * labels read so far are returned.
	 */
	public static Map<String, byte[]> readParFile(String fileAndPath) {
	    String label = "", Data = "";
	    int restStart = 0; 
	    final int PAR_FILE_HEADER_LEN = 22;
	    final int PAR_FILE_LABEL_LEN = 16;		
		final int PAR_FILE_NUMBER_LEN = 4;
		final int PAR_FILE_NR_ON_LINE_LEN = 4;
		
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
            	// Each line has a 22-character header, then a label ending at ';' or taking a
            	// fixed 16 characters. Eight more characters are skipped, and the rest is hex. For
            	// example, rest 00010002ABCD gives data ABCD. Blank lines are skipped.
            	if (temp.trim().isEmpty()) continue;
            	int pos = temp.indexOf(";");

            	if (pos == -1) {
                	// Without ';' the label is the 16 characters after the header, trimmed. The
                	// ';' form is not trimmed. Any line shorter than 38 characters without ';'
                	// throws.
                	label = temp.substring(PAR_FILE_HEADER_LEN, PAR_FILE_HEADER_LEN + PAR_FILE_LABEL_LEN).trim();
                	restStart = PAR_FILE_HEADER_LEN + PAR_FILE_LABEL_LEN;                	
            	} else {
            		label = temp.substring(PAR_FILE_HEADER_LEN, pos);
                	restStart = pos + 1;
            	}
            	
            	// ".X" is removed so labels match ReadAsapFile's.
            	label = label.replace(".X", "");
    	    	Data = temp.substring(restStart);
    	    	Data = Data.substring(PAR_FILE_NUMBER_LEN + PAR_FILE_NR_ON_LINE_LEN);
    	    	Info.put(label, hexStringToByteArray(Data));
            }
            
            br.close();
            return Info; 
            
        } catch (IOException e) {
        	e.printStackTrace();
        }
		return Info;
	}
}
