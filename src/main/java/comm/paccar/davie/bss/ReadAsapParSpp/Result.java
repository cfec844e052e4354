package comm.paccar.davie.bss.ReadAsapParSpp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the maps from the readers and builds parallel per-parameter lists from them. Entry n of
 * each list belongs to the same parameter.
 */
public class Result
{
	private Map<String, String> labelAdrress = new HashMap<String, String>();
	private Map<String, String> labelInfo = new HashMap<String, String>();
	private Map<String, String> coeffs = new HashMap<String, String>();
	private Map<String, String> formatUnit = new HashMap<String, String>();
	private Map<String, String> VTAB = new HashMap<String, String>();
	private Map<String, byte[]> parFilesData = new HashMap<String, byte[]>();
	private Map<String, byte[]> sppFilesData = new HashMap<String, byte[]>();
	private Map<String, byte[]> sppFilesSplitData = new HashMap<String, byte[]>();
	private Map<String, Integer> paraMeterIndex = new HashMap<String, Integer>();
	private List<String> paraMeterType = new ArrayList<String>();
	private List<Long> paraMeterWriteInfo = new ArrayList<Long>();
	private List<Integer> paraMeterPosition = new ArrayList<Integer>();
	private List<byte[]> paraMeterData = new ArrayList<byte[]>();
	private boolean readFailed = false;
	
	
	public Map<String, Integer> getParaMeterIndex()
	{
		return paraMeterIndex;
	}

	public List<String> getParaMeterType()
	{
		return paraMeterType;
	}

	public List<Long> getParaMeterWriteInfo()
	{
		return paraMeterWriteInfo;
	}

	public List<Integer> getParaMeterPosition()
	{
		return paraMeterPosition;
	}

	public List<byte[]> getParaMeterData()
	{
		return paraMeterData;
	}

	public Map<String, String> getLabelAdrress()
	{
		return labelAdrress;
	}
	
	public Map<String, String> getLabelInfo()
	{
		return labelInfo;
	}
	
	public Map<String, String> getCoeffs()
	{
		return coeffs;
	}
	
	public Map<String, String> getVTAB()
	{
		return VTAB;
	}
	
	public Map<String, String> getFormatUnit()
	{
		return formatUnit;
	}
	
	public Map<String, byte[]> getParFilesData()
	{
		return parFilesData;
	}
	
	public Map<String, byte[]> getSppFilesData()
	{
		return sppFilesData;
	}
	
	public Map<String, byte[]> getSppFilesSplitData()
	{
		return sppFilesSplitData;
	}
	
	/**
	 * Only par labels that have an address are added. paraMeterIndex is 1-based. The lists are
	 * appended to, so a second call duplicates entries. "OK" means buildResult read every file,
	 * every par label had an address and nothing threw; partial lists remain otherwise. Order
	 * follows HashMap iteration.
	 */
	public String buildLists() {
		String label = "", adressInfo="", type = "", address = "";
		String ret = "error";
		boolean error = readFailed;
		try {
			int count = 0;
			for (Map.Entry<String, byte[]> entry : parFilesData.entrySet()) {
				label = entry.getKey();
				byte[] data = entry.getValue();
				if (labelAdrress.containsKey(label)) {
					count++;
					adressInfo = labelAdrress.get(label);
					type = adressInfo.substring(0, 1);
					// Drops the type letter and "0x", so a0x800000D1 becomes 800000D1. For
					// i0x12_0x3 this leaves 12_0x3, giving write info 0x12 and position 3.
					address = adressInfo.substring(3, adressInfo.length());
					
					paraMeterIndex.put(label, count);
					paraMeterType.add(type);
					
					if (type.equals("i")) {
						String[] d = address.split("_");
						paraMeterWriteInfo.add(Long.parseLong(d[0], 16));
						paraMeterPosition.add(Integer.parseInt(d[1].substring(2), 16));
					} else {
						paraMeterWriteInfo.add(Long.parseLong(address, 16));
						// -1 marks a parameter with no position.
						paraMeterPosition.add((-1));
					}				
					
					paraMeterData.add(data);
				} else {
					error = true;
				}
			}
		} catch (Exception e) {
			error = true;
		} finally {
			if (! error) {
				ret = "OK";
			}
		}
		
		return ret;
	}
	
	/**
	 * An empty path skips everything, and an empty file name skips that reader, leaving its maps
	 * empty. A separator is appended to the path if missing. An exception, such as a missing file,
	 * stops the reading; maps keep whatever was set before, and buildLists then gives "error".
	 */
	public void buildResult(String path, String asapFile, String parFiles, String tuneFiles, int returnInfoIndex) {
		readFailed = false;
		try {
			if (! path.isEmpty()) {
				if ((! path.endsWith("\\")) && (! path.endsWith("/")))  {
					path = path + "/";
				}
				if (! asapFile.isEmpty()) {
					ReadAsapFile asap = new ReadAsapFile(path, asapFile, returnInfoIndex);
					// These are the readers' static maps themselves, so later reads change them
					// too.
					labelAdrress = asap.returnMap();
					labelInfo = asap.returnMapInfo();
					coeffs = asap.returnCoeffsMap();
					formatUnit = asap.returnFormatUnitMap();	
					VTAB = asap.returnVTABMap();
				}
				
				if (! parFiles.isEmpty()) {
					ReadPar par = new ReadPar(path, parFiles);
					parFilesData = par.returnMap();
				}
				
				if (! tuneFiles.isEmpty()) {
					ReadSpp spp = new ReadSpp(path, tuneFiles);
					sppFilesData = spp.returnMap();
					sppFilesSplitData = spp.returnSppMap();
				}
			}
		} catch (Exception e) {				
			readFailed = true;
		}
	}

	
	public static void main(String[] args) throws IOException {
		Result r = new Result();
		r.buildResult("C:\\files\\ebs", "1.a2l", "1.par", "", 10);
		
		r.buildLists();  //  paraMeterIndex - paraMeterType - paraMeterWriteInfo - paraMeterPosition -     byte[] data
	}


}
