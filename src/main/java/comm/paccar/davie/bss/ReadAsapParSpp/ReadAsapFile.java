/*
 * Reads an A2L-style text file line by line and fills static maps: value tables by name,
 * format/unit and coefficient text for each compu method, and for each characteristic or
 * axis-points block a label-to-address entry and a label-to-info entry. Each /begin block goes to
 * a parse method that keeps reading from the same BufferedReader up to its /end line and returns
 * the block's tokens split on spaces. readAsapFile then picks tokens by fixed index. The maps are
 * static and never cleared, so every instance and call adds to the same maps, and a repeated name
 * overwrites the earlier entry. The return methods hand out these shared map objects themselves.
 */
package comm.paccar.davie.bss.ReadAsapParSpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadAsapFile {
	/**
	 * Indexes into COMPU_VTAB tokens. Token 0 is the empty string before the leading space that
	 * testLine adds, and tokens 1 and 2 are /begin and COMPU_VTAB, so the name is token 3.
	 */
	static int CV_NAME = 3;
	static int CV_ID = 4;
	static int CV_TAB_VERB = 5;
	static int CV_TAB_NR = 6;
	/**
	 * VTAB name to pairs in the form value~text#value~text.
	 */
	static Map<String, String> CompuVTABMap = new HashMap<String, String>();
	/**
	 * Indexes into COMPU_METHOD tokens, counted the same way as the CV_ indexes.
	 */
	static int CM_NAME = 3;
	static int CM_ID = 4;
	static int CM_CONV = 5;
	static int CM_FORMAT = 6;
	static int CM_UNIT = 7;
	static int CM_COEFFS = 8;
	/**
	 * Compu method name to format#unit.
	 */
	static Map<String, String> CompuMethodFormatUnitMap = new HashMap<String, String>();
	static Map<String, String> CompuMethodCoeffsMap = new HashMap<String, String>();
	/**
	 * Indexes into characteristic tokens. The /begin line is not part of these tokens, so index 1
	 * is the first token after it. CHAR_CONV_TYPE is not an index: it is the ri value that selects
	 * conversion#record layout.
	 */
	static int CHAR_LABEL_NAME = 1;
	static int CHAR_DESCRIPT = 2;
	static int CHAR_TYPE = 3;
	static int CHAR_ADDRESS = 4;
	static int CHAR_DATA_REC = 5;
	static int CHAR_MAXDIFF = 6;
	static int CHAR_CONV = 7;
	static int CHAR_LOWER_LIM = 8;
	static int CHAR_UPPER_LIM = 9;
	static int CHAR_CONV_TYPE = 10;
	/**
	 * Label to "a" plus address, or to the local-id string from IsLocalId.
	 */
	static Map<String, String> AddressInfoMap = new HashMap<String, String>();
	/**
	 * Label to the token chosen by ri.
	 */
	static Map<String, String> InfoMap = new HashMap<String, String>();
	static Map<?, ?> CompuMethodMap = new HashMap<String, String>();
	static String CompuMethodString = "";
	/**
	 * One conversion name is added for each characteristic or axis-points block, and duplicates
	 * are kept.
	 */
	static List<String> CompuMethodUsed = new ArrayList<String>();
	
	/**
	 * Reads the whole file during construction, and ri selects the text stored in InfoMap.
	 */
	ReadAsapFile(String Path, String file, int ri) {
		readAsapFile(Path, file, ri);
	}
	
	Map<String, String> returnCoeffsMap() {
		return CompuMethodCoeffsMap;
	}
	
	Map<String, String> returnFormatUnitMap() {
		return CompuMethodFormatUnitMap;
	}
	
	Map<String, String> returnVTABMap() {
		return CompuVTABMap;
	}
	
	Map<String, String> returnMap() {
		return AddressInfoMap;
	}

	Map<String, String> returnMapInfo() {
		return InfoMap;
	}

	String returnCompMet() {
		return CompuMethodString;
	}
	
	/**
	 * Returns the index of the last quote after position i, or 0 if there is none. For x "a" "b"
	 * with i = 2, the quotes are at 2, 4, 6 and 8, so the result is 8.
	 */
	public static int findLastQuote(String s, int i) {		
		int index = s.indexOf("\"", i+1), ret = 0;
		
		while (index != -1) {
			ret = index;
			index = s.indexOf("\"", ret + 1);
		}		
		return ret;
	}

	/**
	 * Turns each quoted string into one token so a later split on spaces keeps it whole. For
	 * example, "Sensor open" becomes Sensor_open, and "" becomes NoText. Tabs become spaces. The
	 * search restarts at 0 each time because replaced text contains no quotes.
	 */
	public static String returnStringUntilNextQuote(String s) {
		int posFirst = 0, posSecond = 0, pos = 0;
		String tempFirst = "", tempSecond ="";
		String finalString = s.replace("\t", " ").trim();

		posFirst = finalString.indexOf("\"", pos);
		
		while (posFirst != -1) {
			posSecond = finalString.indexOf("\"", posFirst + 1);
			// Quotes are expected in pairs. A lone opening quote makes posSecond -1, and substring
			// then throws.
			tempFirst = finalString.substring(posFirst, posSecond + 1).trim();
			
			if ((posSecond - posFirst) == 1) {
				tempSecond = "NoText";
			} else {
				tempSecond = tempFirst.replace("\"", "").replace(" ", "_"); 
			}			
			// replace changes every copy of the same quoted text at once.
			finalString = finalString.replace(tempFirst, tempSecond);	
			posFirst = finalString.indexOf("\"", pos);
		}
		
		return finalString;
	}

	/**
	 * Line with COEFFS: all spaces become underscores, so " COEFFS 0 1 0" becomes " COEFFS_0_1_0".
	 * Line with COMPU_TAB_REF: spaces become '#'. Otherwise only tabs and double spaces are
	 * reduced. The leading space keeps tokens separated when lines are joined.
	 */
	public static String testLine(String line) {
		String ObjectString = "";
		String t = returnStringUntilNextQuote(line);
		
		if (t.indexOf("COEFFS") == -1) {
			if (t.indexOf("COMPU_TAB_REF") == -1) {		
				ObjectString = " " + t.replace("\t", "").replace("  ", " ").trim();		
			} else {
				ObjectString = " " + t.trim().replace(" ", "#"); 
			}
		} else {
			ObjectString = " " + t.trim().replace(" ", "_"); 
		}	
		
		return ObjectString; 
	}
	
    /**
     * Starts from the /begin line and joins each following line through testLine until a line
     * containing /end COMPU_VTAB. Returns null if the stream ends first or reading fails.
     */
    public static String[] parseCompuVTABInStringList(BufferedReader r, String line) {
        String ObjectString = "";
        String temp = null;
        String[] CompuVTAB = null;
        
        ObjectString = testLine(line.replace("\t", " "));
        
        try {
            while ((temp = r.readLine()) != null) {

            	if (temp.indexOf("/end COMPU_VTAB") != -1) {
            		ObjectString = ObjectString.replace("  ", " ");
                	CompuVTAB = ObjectString.split(" ");
                	return CompuVTAB;
            	}
            	            	
            	ObjectString = ObjectString + " " + testLine(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
		return CompuVTAB;
    } 

    /**
     * Uses the same joining as parseCompuVTABInStringList, but ends at /end COMPU_METHOD.
     */
    public static String[] parseCompuMethodInStringList(BufferedReader r, String line) {
        String ObjectString = "";
        String temp = null;
        String[] CompuMethod = null;
        
        ObjectString = testLine(line.replace("\t", " "));
        
        try {
            while ((temp = r.readLine()) != null) {

            	if (temp.indexOf("/end COMPU_METHOD") != -1) {
            		ObjectString = ObjectString.replace("  ", " ");
                	CompuMethod = ObjectString.split(" ");
                	return CompuMethod;
            	}
            	            	
            	ObjectString = ObjectString + " " + testLine(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
		return CompuMethod;
    } 

    /**
     * Reads lines until either /end CHARACTERISTIC or /end AXIS_PTS, so either end line closes
     * either kind of block. Returns null if the stream ends first.
     */
    public static String[] parseCharacteristicInStringList(BufferedReader r) {
        String ObjectString = "";
        String temp = null;
        String id = "";
        String[] Characteristic = null;
        
        try {
            while ((temp = r.readLine()) != null) {

            	if ((temp.indexOf("/end CHARACTERISTIC") != -1) || (temp.indexOf("/end AXIS_PTS") != -1)) {
            		Characteristic = ObjectString.split(" ");
                	return Characteristic;
            	}

            	// Everything from the first to the last quote on a line becomes one
            	// underscore-joined token. Empty quotes become NoDescription. Outside the quotes
            	// each run of tabs and spaces becomes one space.
            	int st = temp.indexOf("\"");
                if (st != -1) {
                	int en = findLastQuote(temp, st);
                	if ((en - st) != 1) {
                    	id = temp.substring(st+1, en);
                        id = id.replaceAll("\\s", "_");
                        id = id.replace("\"", "");
                	} else {
                		id = "NoDescription";
                	}                	
                	
                	temp = temp.substring(0,st).trim() + " " + id + " " + temp.substring(en + 1).trim();
                	ObjectString = ObjectString + " " + temp.replaceAll("\\s+", " ").trim();
                } else {
                	ObjectString = ObjectString + " " + temp.replaceAll("\\s+", " ").trim();
                }            	
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
		return Characteristic;
    } 

    // Prefix "l" for a single local id, "i" for a local id followed by a position
    public static String returnLocalIdAndPosition(String[] sl, int i) {
		// Counts the tokens after the marker. For ... ASAP1B_LOCID 0x12 0x3 there are 2, which
		// gives i0x12_0x3.
		int nrOfRestStrings = sl.length - 1 - i;
		switch	(nrOfRestStrings) {
    		case 1: return ("l" + sl[i + 1]);
    		case 2: return ("i" + sl[i + 1] + "_" + sl[i + 2]);

    		default: 
    			// More than two tokens follow. If both start with 0x, the i form is used. If only
    			// the first does, the l form is used. If the first does not start with 0x, the
    			// result is "".
    			if (sl[i + 1].indexOf("0x") == 0) {
    				if ((sl[i + 1].indexOf("0x") == 0) && (sl[i + 2].indexOf("0x") == 0)) {
    					return ("i" + sl[i + 1] + "_" + sl[i + 2]);
    				} else {
    					return ("l" + sl[i + 1]);
    				}
    			} 
    			break;
		}
		return "";
    }
    
    /**
     * Only the first ASAP1B_LOCID token is used. Returns null when the marker is absent, and the
     * caller then stores the plain address.
     */
    public static String IsLocalId(String[] sl) {
		String ret = null;
		for (int i = 0; i < sl.length; i++)	{
			if (sl[i].equals("ASAP1B_LOCID")) {
				ret = returnLocalIdAndPosition(sl, i);
				break;
			}
    	}			
    	
		return ret;
    }
    
    
	/**
	 * Returns 0 on success. A missing file or a read error is rethrown as UncheckedIOException.
	 */
	public static int readAsapFile(String Path, String Asapfile, int ri) {
	    String PathAndFile = Path + Asapfile;
	    String[] charObject = null;
	    File file = new File(PathAndFile);
	    FileReader fr = null;
		
	    // ri outside 1 to 10 becomes 1, so InfoMap then holds the label name. For example, 0
	    // becomes 1, and 10 selects conversion#record layout.
	    int retInfo = ri < 11 && ri > 0 ? ri : 1;

		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
		
		try (BufferedReader br = new BufferedReader(fr)) {
			String temp;
            while ((temp = br.readLine()) != null) {
            	//COMPU_VTAB CV_ACT_COOLTEMP_SENSOR_SIG "CURVE" TAB_VERB 6 -237 "Sensor_open" 0 "Unspecified" -138 "Temp sen short-C"  8226 "Stable (data)" 8227 "Stable (low)" 8228 "Stable(high)"
            	if (temp.indexOf("/begin COMPU_VTAB") != -1) {
                	charObject = parseCompuVTABInStringList(br, temp);
                	// CV_TAB_NR holds the number of value/text pairs, which start at index 7. For
                	// i = 0 the code uses tokens 7 and 8, and for i = 1 tokens 9 and 10. This
                	// gives -237~Sensor_open#0~Unspecified. With zero pairs, states stays empty.
                	int nrOf = Integer.parseInt(charObject[CV_TAB_NR]);
                	String states = "";
                	for (int i = 0; i < nrOf; i++) {
                		int index = i*2 +1;
                		states = states + "#" + charObject[CV_TAB_NR+index] + "~" + charObject[CV_TAB_NR+index+1];
                	}
                	// Map  VTAB Name -> Alle tabellen met states
                	CompuVTABMap.put(charObject[CV_NAME], states.isEmpty() ? states : states.substring(1)); 
                }
            	
            	// /begin COMPU_METHOD C_ADAU29_3 "CURVE" ADC_SENSOR_TABULAR_VOLT "pT4" "%8.3" "" COEFFS 0 0 0 0 1 0x0 1 1000 0x7D0
            	// COMPU_METHOD CM_RU "CURVE" FORM "%.0" "" PHYS_UNIT "" "Rail Unit" COEFFS 0 1000 0x0 0x0 1 0x0
            	if (temp.indexOf("/begin COMPU_METHOD") != -1) {
                	charObject = parseCompuMethodInStringList(br, temp);
                	// Map  COMPU_METHOD Name -> formatunit
                	CompuMethodFormatUnitMap.put(charObject[CM_NAME], charObject[CM_FORMAT] + "#" + charObject[CM_UNIT]);
                	CompuMethodCoeffsMap.put(charObject[CM_NAME], charObject[CM_COEFFS]); 
                }

            	// Axis_PTS behandelen!!
            	//   /begin CHARACTERISTIC
            	//		EOT_H	EOT_H	VALUE	0x800000D1 ULONG	 CM_NO_UNSIGNED_8BIT 0 0	60 "" EXTENDED_LIMITS 0 60
            	//	/end CHARACTERISTIC
            	// Characteristic is een array van strings temp.split(" ");
            	if ((temp.indexOf("/begin CHARACTERISTIC") != -1) || (temp.indexOf("/begin AXIS_PTS") != -1)) {
            		int AddressIndex = 0;
            		if (temp.indexOf("/begin AXIS_PTS") == -1) {
            			AddressIndex = CHAR_ADDRESS;
            		} else {
            			AddressIndex = 3; 	// Axis_pts heeft de adres op index 3			 
            		}
            		charObject = parseCharacteristicInStringList(br);
            		// ".X" is removed, as ReadPar also does, so labels from both files match.
            		String LabelName = 	charObject[CHAR_LABEL_NAME].replace(".X", "");
            		String Address = charObject[AddressIndex];
            		String Type = charObject[CHAR_TYPE];
            		String inf = "";
            		
            		// For FOO "Fan speed" VALUE 0x8000 UBYTE 0 CM_RPM, the tokens are 1 FOO, 4
            		// 0x8000, 5 UBYTE and 7 CM_RPM, so ri 10 gives CM_RPM#UBYTE.
            		if (retInfo == CHAR_CONV_TYPE) {
            			inf = charObject[CHAR_CONV] + "#" + charObject[CHAR_DATA_REC] ;
            		} else {
            			// ri 1 to 9 picks that token directly.
            			inf = charObject[retInfo];
            		}
            		
            		CompuMethodUsed.add(charObject[CHAR_CONV]);
            		String ret = IsLocalId(charObject);
            		
            		// null gives, for example, a0x8000. Any other result, including "", is stored
            		// as returned.
            		if (ret == null) { 
            			AddressInfoMap.put(LabelName, "a" + Address);
                	} else if (ret != "") {
                		AddressInfoMap.put(LabelName, ret);
                	} else {
                		AddressInfoMap.put(LabelName, ret);
                	}
                
                	InfoMap.put(LabelName, inf);	
            	}
            }
            
            br.close();
            fr.close();
            return 0;
        } catch (IOException e) {
        	e.printStackTrace();
        	throw new UncheckedIOException(e);
        }
	}
}
