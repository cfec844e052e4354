package comm.paccar.davie.bss.EatonESBFileParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * This program is to parse an ESB file.
 * 
 * A file main header is followed by any number of data blocks,
 * each made of a <dataBlockHeader> and its <dataBlockData>.
 * 
 * +--------------------+
 * | fileMainHeader     |
 * +--------------------+
 * | dataBlockHeader_1  |
 * +--------------------+
 * | dataBlockData_1    |
 * +--------------------+
 * | dataBlockHeader_2  |
 * +--------------------+
 * | dataBlockData_2    |
 * +--------------------+
 * |       ..           |
 * +--------------------+
 * | dataBlockHeader_n  |
 * +--------------------+
 * | dataBlockData_n    |
 * +--------------------+
 * 
 * 
 * The file header is of this format:
 * Offset	#Bytes	Entity
 * 0		4		.ESB File Marker 
 * 4		4		.ESB File type indicator
 * 8		4		.ESB File CRC
 * 12		4		.ESB Nr of data blocks
 * 
 * 
 * The first data block header comes right after the main header.
 * Each data block header is of this format:
 * 
 * Offset	#Bytes	Entity
 * 0		4		Data Block type indicator
 * 4		1		Space byte
 * 5		3		Offset
 * 8		4		Block data length (little endian)
 * 
 * The block data of the given length follows the block header.
 *
 */


public class ESBParser {
	
	private static int ZEROINDEX = 0;
	private static int OK = 0;
	private static int EXCEPTION_ERROR = -1;
	private static int NO_READ_ERROR = -2;
	
	// The Main header is the first block in ESB format
	// It contains various control entities.
	ByteBuffer headerBuffer = null;
	int nrOfBlocks = -1;
	String errorMessage = "";
	
	
	String file = "";
	ByteBuffer blockHeaderBuffer = null;
	FileChannel inChannel = null;
	
	List<FileBlock> fileBlocks = new ArrayList<FileBlock>();
	
	public ESBParser(String f)
	{
		file = f;
	}
	
	/**
	 * Reads the 16-byte main header, then each block header in turn. Returns 0 on success, -1 on a
	 * caught exception and -2 when a read returns nothing, with the reason in getErrorMessage. On
	 * success the channel stays open for getDatabytesFromBlock until closeChannel is called.
	 */
	public int run(boolean consol){
		
    	try{	    	
	        File esbFile = new File(this.file);
	        System.out.println("File: " + file);
	        FileInputStream inFile = new FileInputStream(esbFile);    			        	
	        inChannel = inFile.getChannel();
	        inChannel.position(ZEROINDEX);
	        FileHeader fh = new FileHeader();
	        headerBuffer = ByteBuffer.allocate(fh.getHeaderBufferLength());
	        int readBytes = inChannel.read(headerBuffer);
	        // Only an empty read or end of file is caught here. A short header makes parse throw,
	        // which ends as -1.
	        if (readBytes <= 0){
	        	inFile.close();
	        	setErrorMessage("Zero bytes from channel read");
	        	return NO_READ_ERROR;
	        }
	        	        
	        fh.parse(headerBuffer);
	        
	        nrOfBlocks = fh.getBlockCount();
    	    	    	
	    	
	    	long nextBlock = fh.getHeaderBufferLength();
	    	
	    	  	
	    	
	    	// This is main header
	    	if (consol){	    	
		    	System.out.println("Main header id: " + fh.getId());
		    	System.out.println("Block count " + nrOfBlocks);
		    	System.out.println("Crc (long): " + fh.getFileCrc());
		    	System.out.println("Crc (byte): " + ESBParser.byteArrayToString(fh.crcAsbyteArray()));
		    	System.out.println();
	    	}
	    	
	    	// Blocks are numbered from 1, as the per-block getters expect. A count of zero or less
	    	// reads no blocks.
	    	for (int i=1; i<=nrOfBlocks; i++){
	    		inChannel.position(nextBlock);
	    		FileBlock fb = new FileBlock (i, nextBlock);
	    		blockHeaderBuffer = ByteBuffer.allocate(fb.getBlockHeaderBufferLength());
	    		readBytes = inChannel.read(blockHeaderBuffer);
	    		if (readBytes <= 0){
	    			inFile.close();
		        	setErrorMessage("Zero bytes from channel read");
		        	return NO_READ_ERROR;
		        }
	    		
	    		fb.parseHeader(blockHeaderBuffer);
	    		fileBlocks.add(fb);
	    		
	    		// Next header is start plus 12 header bytes plus data length: a block at 16 with
	    		// 100 data bytes leads to 128.
	    		nextBlock = fb.getNextBlockIndex();
	    		if (consol){
		    		long blockSize = fb.getDataBlockSize();
		    		System.out.println("Size nr: " + i + " ID: " + fb.getId() + " Size " + blockSize);
		    		System.out.println("Space byte value : " + fb.getSpaceByteValue());
		    		System.out.println("Offset bytes value : " + ESBParser.byteArrayToString(fb.getOffset()));
		    		System.out.println();
	    		}
	    		
	    	}
    	}
    	catch(Exception e)
    	{
    		setErrorMessage(e.toString());
    		if (inChannel != null) closeChannel();
    		return EXCEPTION_ERROR;
    	}
		
		return OK;
	}
	
	public void closeChannel(){
		try{
	    inChannel.close();
		}catch(IOException e) { e.printStackTrace(); 	}
	}
	
	
	
	
	
	/**
	 * The bytes fill the low end of a little-endian long with zeros above, so 10 00 00 00 gives 16
	 * and a 4-byte field is never negative. More than 8 bytes throws.
	 */
	public static long bytesToLongLittleEndian(byte[] bytes) {
		ByteBuffer  buffer = ByteBuffer.allocate(8);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		   buffer.put(bytes);
		   buffer.flip();//need flip 
		   // The flip cut the limit to the input length. Raising it to 8 lets getLong read the
		   // zero padding instead of underflowing.
		   buffer.limit(8);
		   return buffer.getLong();
		}
	
	public static byte[] reverse(byte[] data) {
	    byte[] bytes = data.clone();
	    for (int i = 0; i < bytes.length / 2; i++) {
	    	byte temp = bytes[i];
	        bytes[i] = bytes[bytes.length - i - 1];
	        bytes[bytes.length - i - 1] = temp;
	    }
	    return bytes;
	}
	
	
	
	
	/**
	 * Each byte becomes a space and two upper-case hex digits: 0x0A, 0xFF gives " 0A FF".
	 */
	public static String byteArrayToString(byte[] v)
	{
		String t = "";
		for (int i=0; i<v.length; i++){
			t = t + " " + String.format("%02X", v[i] & 0xff);
		}
		return t;
	}
	
	/**
	 * blockNr is 1-based and valid only after run. Outside 1..getNrOfBlocks it throws
	 * IndexOutOfBoundsException.
	 */
	public byte[] getBlockOffset(int blockNr)
	{
		FileBlock fb = this.fileBlocks.get(blockNr-1);
		return fb.getOffset();
		
	}
	public int getSpaceByteValue(int blockNr)
	{
		FileBlock fb = this.fileBlocks.get(blockNr-1);
		return fb.getSpaceByteValue();
		
	}
	public long getDataBlockSize(int blockNr)
	{
		FileBlock fb = this.fileBlocks.get(blockNr-1);
		return fb.getDataBlockSize();
	}
	
	public byte[] getDatabytesFromBlock(int blockNr)
	{
		byte[] data = null;
		try{
			FileBlock fb = this.fileBlocks.get(blockNr-1);
	        ByteBuffer  dataBuffer = null;
	        // The read is clipped to the bytes left in the file, so a truncated last block gives a
	        // shorter array. The floor of 0 keeps the size from going negative.
	        long available = Math.max(0L, inChannel.size() - fb.getDataBlockStartIndex());
	        dataBuffer = ByteBuffer.allocate((int)Math.min(fb.getDataBlockSize(), available));
			inChannel.position(fb.getDataBlockStartIndex());
			
					
			
			int readBytes = inChannel.read(dataBuffer);
			// A zero-length block, or one starting at or past end of file, reads nothing and
			// returns null.
			if (readBytes == 0){
	        	setErrorMessage("Zero bytes from channel read in datablock");
	        	return null;
	        }
					
					
			// After the flip, remaining equals the bytes actually read, which may be fewer than
			// the buffer holds.
			dataBuffer.flip();
					
			data = new byte[dataBuffer.remaining()];
	        dataBuffer.get(data, ZEROINDEX, data.length);
		}
		catch(Exception e)
		{
		   setErrorMessage(e.toString());
		   return null;
		}
		return data;		
		
	}
	
	
	public static void main(String[] args) throws IOException {
		 
		ESBParser ep =  new ESBParser("C:\\files\\ESB\\example_calibration.esb"); 
		ep = new ESBParser("C:\\files\\ESB\\example_base_software.esb");

	}

	public int getNrOfBlocks() {
		return nrOfBlocks;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	
	
	
}
