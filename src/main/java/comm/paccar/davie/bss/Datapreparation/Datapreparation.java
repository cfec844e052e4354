package comm.paccar.davie.bss.Datapreparation;

import comm.paccar.davie.bss.AsapFileParser.AsapFile;
import comm.paccar.davie.bss.AsapFileParser.AsapFileParserException;
import comm.paccar.davie.bss.AsapFileParser.AxisPts;
import comm.paccar.davie.bss.AsapFileParser.Characteristic;
import comm.paccar.davie.bss.AsapFileParser.CompuMethod;
import comm.paccar.davie.bss.AsapFileParser.ParseAsapFile;
import comm.paccar.davie.bss.ParameterFileParser.ParameterFileParseException;
import comm.paccar.davie.bss.ParameterFileParser.ParameterFileParser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns parameter labels into program-data byte arrays, keyed by local ID or address, using the
 * characteristics and axis points of an ASAP file. Failures do not throw; they set the passed flag
 * and the error text, which callers read through isPassed and getError.
 */
public class Datapreparation {

	private Map<String, byte[]> label2value = null;
	private Map<String, byte[]> splitLabel2value=null;
	private Map<String, byte[]> progLocation2Value=null;
	private Map<Integer, byte[]> progLocationInt2Value=null;
	private Map<Integer, Integer> progLocationInt2Type = null;
	private Map<String, byte[]> tempLabel2value = null;
	private List<String> missingLabelsInAsap = null;
	private Map<byte[], byte[]> progLocationByte2Value = null;
	private Map<String,String> label2DataType = null;
	
	/**
	 * passed is this instance's outcome. The three empty flags are static, so every instance shares
	 * them and the most recent constructor run decides their value.
	 */
	private boolean passed = true;
	private static boolean asapEmpty = false;
	private static boolean sppEmpty = false;
	private static boolean parEmpty = false;
	private String error = "no error";
	private int LOCALID = 0;
	private int ADDRESS = 1;
	

		AsapFile asap = null;
	

	
	/**
	 * Stops early if both par and spp are empty, or if path is empty. A run with spp files only
	 * and no asap file passes, but par files without an asap file fail. Each failure returns at
	 * once, so the maps filled later stay null.
	 */
	public Datapreparation(String path, String asapFile, String parFiles, String sppFiles, int infoLevel) throws DatapreparationException {
		missingLabelsInAsap = new ArrayList<String>();
		// check for empties
		
		sppEmpty = sppFiles.isEmpty();
		parEmpty = parFiles.isEmpty();
		asapEmpty = asapFile.isEmpty();
		if(sppEmpty&&parEmpty) {
			setError("Nothing to prepare, no para and spp");
			passed=false;
			return;
		}
		if(path.isEmpty()) {
			setError("No path given");
			passed=false;
			return;
		}
		//parse par and spp

		try {
			// The parser's results are read through static getters, so it must be constructed
			// before they are read.
			new ParameterFileParser(path,parFiles,sppFiles);		
			label2value = ParameterFileParser.getLabel2Data();
			splitLabel2value = ParameterFileParser.getSplitLabel2Data();
		} catch (ParameterFileParseException e) {
			
			passed=false;
			setError("Parameter parse error: "+e.getMessage());
			return;
		}
		
		if (asapEmpty==false) {
			// Get the asap file information with the asap file parser 

			ParseAsapFile afp = null;
			try {
				afp = new ParseAsapFile(path, asapFile, infoLevel);
			} catch (AsapFileParserException e) {				
				passed=false;
				setError("Asap file parse error: "+ e.getMessage());
				return;
			}
			asap = afp.getAsapFile();		
			//connect compu methods to vTabs
			prepare();
			connectCompuMeth2vTab();
		}
		else {
			//only spp files and no asap file: passed
			if(sppEmpty==false&&parEmpty==true) {
				passed = true;
			}
			//par files cannot be prepared without an asap file
			if(parEmpty==false) {
				setError("No A2l with par files");
				passed = false;
			}
				
		}

	}

	/**
	 * Registers name to table reference in the asap file for each compu method that references a
	 * table. Other compu methods are skipped.
	 */
	private void connectCompuMeth2vTab() {
		List<CompuMethod> cml = asap.getCompuMethods();
		for (int i = 0; i < cml.size(); i++) {
			CompuMethod cm = cml.get(i);
			boolean isTabRef = cm.isTabRef();
			if (isTabRef == true) {
				asap.addToCompMet2vTab(cm.getName(), cm.getTabReference());
			}
		}
	}

	/**
	 * Characteristic bytes are first gathered per local ID or address in tempLabel2value, then
	 * copied into the program maps. Axis-point bytes go straight into the program maps at position
	 * 0. An unknown label fails the run and is listed in missingLabelsInAsap, but the loop still
	 * processes the remaining labels.
	 */
	public void prepare() throws DatapreparationException {
		tempLabel2value = new HashMap<String, byte[]>();
		progLocation2Value = new HashMap<String, byte[]>();
		progLocationInt2Value = new HashMap<Integer, byte[]>();
		progLocationInt2Type = new HashMap<Integer, Integer>();
		progLocationByte2Value = new HashMap<byte[], byte[]>();
		label2DataType = new HashMap<String,String>();
		/*
		 * now all labels and corresponding values are stored in label2value
		 * 
		 * here we start getting the conversions from the asap file
		 * 
		 */
		// first get the table with the characteristics and the axis points from the
		// asap file
		Map<String, Characteristic> label2Characteristic = asap.getLabel2Characteristic();
		Map<String, AxisPts> label2AxisPoint = asap.getLabel2AxisPoint();
		
		// now at each label in the label2value tabel put the value in a specific map
		// depending on the characteristic or axis points
		boolean labelNotFound = false;
		boolean zeroIndexAsapFile = false;
		
		for (Map.Entry<String, byte[]> entry : label2value.entrySet()) {
			String label = entry.getKey();
			byte[] data = entry.getValue();
			String typePreFix = "";
			if (label2Characteristic.containsKey(label)) {
				
				byte[] bValueToreturn = null;
				byte[] bValueFromParameterMasked = null;
				String localId = "";
				int indexInToprogramData = 0;
				int positionInToprogramData = 0;
				Characteristic characteristicItem = label2Characteristic.get(label);
				String bitmask = characteristicItem.getBitMask();						
				String address = characteristicItem.getAddress();
				String locid = characteristicItem.getLocalId();
				String type = characteristicItem.getTypeString();
				String locidIndex = characteristicItem.getLocalIdIndex();
				String layout = characteristicItem.getLayoutString();
				boolean islocid = characteristicItem.isLocalIDCharacteristic();
				boolean hasMask = bitmask.isEmpty()?false:true;
				int dataLength = data.length;
				
				label2DataType.put(label, layout);
				
				if (islocid == true) {

					//Check if mask is given, if mask is given and length is what we assume then apply mask to data before put them in the progpam data map					
					typePreFix = "l";
					localId = locid;
					// The local ID index is used directly as a byte offset. Integer.decode accepts
					// decimal, 0x hex and leading-zero octal, and throws NumberFormatException on
					// anything else.
					indexInToprogramData = Integer.decode(locidIndex);
					// Once any local-ID characteristic has index 0, this stays true for the whole
					// run, and the leading-byte drop further down is skipped.
					zeroIndexAsapFile = (indexInToprogramData ==0? true: false) || zeroIndexAsapFile;
					positionInToprogramData = indexInToprogramData;
					
					// Masks only scalar types. ASCII and VAL_BLK data pass through unmasked.
					if (type.equals("ASCII")==false&&type.equals("VAL_BLK")==false&&hasMask==true) {
						byte[] bMask = hexStringToByteArray(bitmask);
						byte[] dataMask = new byte[data.length];
						// The mask must be exactly 4 bytes and at least as long as the data, so
						// masked data is at most 4 bytes.
						if(bMask.length<data.length||bMask.length!=4) {
							passed=false;
							setError("DataPrepare masking smaller data or mask length not 4 on: "
									+label+" ID:"+localId+" bitmask:"+bitmask+" data:"+byteArrayToString(data));
							return;
						}
						// place the last bytes of the 4 byte mask at the end of dataMask
						for(int index = 0; index<dataMask.length; index++) {
							dataMask[dataMask.length-index-1] = bMask[bMask.length-index-1];
						}
						// MSB_LAST data is reversed so its low-order bytes line up with the
						// right-aligned mask, then reversed back. Example: data {34,12} with mask
						// 0x000000FF becomes {12,34}, is masked to {00,34}, and ends as {34,00}.
						if(asap.getByteOrder().equalsIgnoreCase("MSB_LAST")) {
							data = reverse(data);
							bValueFromParameterMasked = mask(dataMask, data);
							bValueFromParameterMasked = reverse(bValueFromParameterMasked);
						} else
							bValueFromParameterMasked = mask(dataMask, data);															
					}
					else
					{
						bValueFromParameterMasked = data;			
					}
				} else {
					typePreFix = "a";
					localId = address;
					indexInToprogramData = 0; //this is always 0 because there will be only 1 4 bytes of data in an absolute address
					positionInToprogramData = dataLength * indexInToprogramData;
					bValueFromParameterMasked = data;
				}
				 			
				//place the values by position in the right map. (it is an array, if other data is put before, it will increase the array even more
				boolean IdAlreadyInMap = tempLabel2value.containsKey(localId)?true:false;
				if (IdAlreadyInMap == true) {
					bValueToreturn = tempLabel2value.get(localId);
				} else {
					bValueToreturn = new byte[0];
				}
				try {
					bValueToreturn = PutDataInArray(bValueToreturn, bValueFromParameterMasked, positionInToprogramData);
					
				} catch (Exception e) {
					passed=false;
					setError("DataPrepare PutInDataInArry failed on:"
							+ label+" ID:"+locid+" index:"+locidIndex+" mask:"+bitmask
							+" data:"+byteArrayToString(data)
							+" error:"+e.getMessage());
					return;}
				tempLabel2value.put(localId, bValueToreturn);

				int typeProgLocation = ADDRESS;
				if (islocid) {
					typeProgLocation = LOCALID;
				}
				
				// The local ID or address string must decode as a number, or a
				// NumberFormatException escapes. Addresses from 0x80000000 keep their 32 bits as a
				// negative int.
				progLocationInt2Type.put(Long.decode(localId).intValue(), typeProgLocation);

			} else if (label2AxisPoint.containsKey(label)) {
				AxisPts ap = label2AxisPoint.get(label);
				String apAddress = ap.getAddress();	
				byte[] bValueToreturn = null;
				int indexInToprogramData = 0;
				byte[] bValueFromParameterMasked = data;
				int dataLength = data.length;
				
				int positionInToprogramData = dataLength * indexInToprogramData;
				boolean IdAlreadyInMap = progLocation2Value.containsKey(apAddress)?true:false;
				if (IdAlreadyInMap == true) {
					bValueToreturn = progLocation2Value.get(apAddress);
				} else {
					bValueToreturn = new byte[0];
				}
				bValueToreturn = PutDataInArray(bValueToreturn, bValueFromParameterMasked, positionInToprogramData);
				progLocation2Value.put(apAddress, bValueToreturn);
				progLocationInt2Value.put(Long.decode(apAddress).intValue(), bValueToreturn);
				progLocationInt2Type.put(Long.decode(apAddress).intValue(), ADDRESS);
			} else {
				passed = false;
				setError("Label(s) not found in: "+asap.getName());
				missingLabelsInAsap.add(label);
				labelNotFound = true;
			}
		}
		// now place the values from tempLabel2value to the program data maps
		for (Map.Entry<String, byte[]> entry : tempLabel2value.entrySet()) {
			String id = entry.getKey();
			byte[] data = entry.getValue();
			int idDec = Long.decode(id).intValue();
			boolean addressType = false;
			if (progLocationInt2Type.containsKey(idDec))
				addressType = (ADDRESS == (progLocationInt2Type.get(idDec))) ? true:false;				

			// With no index 0 in this run, local-ID offsets count from 1, so the unused first byte
			// is dropped. Example: indexes 1 and 2 give {00,a,b}, which becomes {a,b}. Address
			// arrays are kept whole.
			if (zeroIndexAsapFile == false&&addressType==false) {
				byte[] temp = new byte[data.length - 1];
				System.arraycopy(data, 1, temp, 0, data.length - 1);
				data = temp;
			}
			progLocation2Value.put(id, data);
			progLocationInt2Value.put(idDec, data);
			progLocationByte2Value.put(toByteArray(idDec), data);
		}
		if(labelNotFound)
			passed = false;
	}
	/**
	 * Returns a reversed copy; the input array is left unchanged.
	 */
	private static byte[] reverse(byte[] data) {
        byte[] bytes = data.clone();
        for (int i = 0; i < bytes.length / 2; i++) {
            byte temp = bytes[i];
            bytes[i] = bytes[bytes.length - i - 1];
            bytes[bytes.length - i - 1] = temp;
        }
        return bytes;
    }

	/**
	 * Byte-wise AND of the two arrays; returns null when their lengths differ.
	 */
	private static byte[] mask(byte[] masking, byte[] data) {
		if(masking.length!=data.length)
			return null;
		int length = masking.length;
		byte[] returnBytes = new byte[length];
    	for(int i =0; i<length;i++) {
    		returnBytes[i] = (byte) ((data[i]&0xFF) & (masking[i]&0xFF));
    	}
		return returnBytes;
	}

	/**
	 * Combines bytes with OR rather than overwriting, so overlapping labels merge their bits. The
	 * array grows to offset plus length, with gaps zero-filled. Example: {01} with {F0} inserted
	 * at 2 gives {01,00,F0}. Without growth, the passed array itself is modified and returned.
	 */
	private byte[] PutDataInArray(byte[] theDataArray, byte[] dataToInsert, int whereInDataArray) {
		
		
		int ArraySize = theDataArray.length;
		int InsertSize = dataToInsert.length;
		byte[] temp = null;
		int MaxSetPosition = whereInDataArray + InsertSize;
		//resize the array we use if necessary (e.g. the positionInProgramData (that came from AsapFile) is larger then the size we had so far, just make the array larger with the exact amount.(we know how much we wil put in so if it is not enough we enlarge the array
		//other option could be that for example puttting values in position 3 and 2 (indexes) while arraysize is 3, that the 2nd and 3rd entry is already in the array and only the 1st value should be inserted. 
		
		if (MaxSetPosition > ArraySize) {
			temp = new byte[MaxSetPosition];
			System.arraycopy(theDataArray,0,temp,0,ArraySize);
			for (int i = 0; i<InsertSize;i++) {
				temp[whereInDataArray + i] = (byte) (temp[whereInDataArray + i] | dataToInsert[i]);
			}
			return temp;
		} else {
			temp = theDataArray;
			for (int i = 0; i<InsertSize;i++) {
				temp[whereInDataArray + i] = (byte) (temp[whereInDataArray + i] | dataToInsert[i]);
			}
			return temp;
		}
	}

	/**
	 * Removes every 0x or 0X, then reads two hex digits per byte. An odd length throws
	 * StringIndexOutOfBoundsException on the last pair.
	 */
	public static byte[] hexStringToByteArray(String byteString) {
		// remove 0x if exist
		byteString = byteString.replace("0x", "");
		byteString = byteString.replace("0X", "");
	    int len = byteString.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(byteString.charAt(i), 16) << 4)
	                             + Character.digit(byteString.charAt(i+1), 16));
	    }
	    return data;
	}
	/**
	 * Two lowercase hex digits per byte, used in error texts.
	 */
	private String byteArrayToString(byte[] byteArray) {
		String returnString = "";
        for (int i = 0; i < byteArray.length; i++) {
            returnString += String.format("%02x", byteArray[i] & 0xFF);
        }
        return returnString;
        
	}

	public String getError() {
		return error;
	}

	private void setError(String error) {
		this.error = error;
	}

	public static void main(String[] args) {

		Datapreparation datapreparation = null;
		try {
			datapreparation = new Datapreparation("C:\\files\\ebs\\", "1.a2l","1.par", "", 0);
			
			
			if (datapreparation.isPassed()) {
				if (asapEmpty==false) {
					AsapFile asapFile = datapreparation.getAsap();
					asapFile.getCompuMethod2vTab();
					asapFile.getLabel2Characteristic();
				}
			} else {
				datapreparation.passed = false;
			}

		} catch (DatapreparationException e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Four bytes in big-endian order, the ByteBuffer default. Example: 0x1234 gives {00,00,12,34}.
	 */
	private byte[] toByteArray(int value) {
	    ByteBuffer bb = ByteBuffer.allocate(4); 
	    bb.putInt(value); 
	    return bb.array();
	}
	public Map<String, byte[]> getSplitLabel2value() {
		return splitLabel2value;
	}

	public Map<String, byte[]> getLabel2value() {
		return label2value;
	}

	public boolean isPassed() {
		return passed;
	}

	public Map<String, byte[]> getProgLocation2Value() {
		return progLocation2Value;
	}

	public AsapFile getAsap() {
		return asap;
	}
	
	public List<String> getMissingLabelsInAsap(){
		return missingLabelsInAsap;
	}

	public Map<Integer, Integer> getProgLocationInt2Type() {
		
		return progLocationInt2Type;
	}

	public Map<Integer, byte[]> getProgLocationInt2Value() {
		return progLocationInt2Value;
	}

	public Map<byte[], byte[]> getProgLocationByte2Value() {
		return progLocationByte2Value;
	}

	public Map<String, String> getLabel2DataType() {
		return label2DataType;
	}
}
