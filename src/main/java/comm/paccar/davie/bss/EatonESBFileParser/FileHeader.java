/*
 * Decodes the fixed 16-byte main header of an ESB file from a buffer the caller has filled,
 * keeping each 4-byte field raw and reading the block count and CRC as unsigned little-endian
 * numbers. The caller sizes its read with getHeaderBufferLength and calls parse before any getter.
 */
package comm.paccar.davie.bss.EatonESBFileParser;

import java.nio.ByteBuffer;

/**
 * The file header is of this format:
 * Offset	#Bytes	Entity
 * 0		4		.ESB File Marker 
 * 4		4		.ESB File type indicator
 * 8		4		.ESB File CRC
 * 12		4		.ESB Nr of data blocks
 * 
 */
public class FileHeader {
	
	private int zeroIndex = 0;
	
	private int headerSignatureLength = 4;
	private int headerSignatureStart = 0 + zeroIndex; // 0
	
	private int headerIdLength = 4;
	private int headerIdStart = headerSignatureStart + headerSignatureLength; // 4
	
	private int headerCrcLength = 4;	
	private int headerCrcStart = headerIdStart + headerIdLength; // 8
	
	private int headerBlockCountLength = 4;
	private int headerBlockCountStart = headerCrcStart + headerCrcLength; // 12 
	
	/**
	 * Sum of the four field lengths, 16 bytes.
	 */
	private int headerBufferLength = headerSignatureLength + headerIdLength + headerCrcLength + headerBlockCountLength;
	

	// Raw header fields; the block count is the one used for parsing the blocks.
	byte[] signature = new byte[headerSignatureLength];
	byte[] Id = new byte[headerIdLength];
	byte[] Crc = new byte[headerCrcLength];
	byte[] BlockCount = new byte[headerBlockCountLength];
	
	long blockCount = 0;
	
	long FileCrc = -1;
	
	
	public void parse(ByteBuffer header){
		// The buffer is still in write mode after the channel read, and flip makes the bytes just
		// read readable. A read shorter than 16 bytes makes the copies below throw.
		header.flip();
        byte[] bytes = new byte[header.remaining()];
        header.get(bytes, 0, bytes.length);
        System.arraycopy(bytes, headerSignatureStart, this.signature, zeroIndex, headerSignatureLength);
        System.arraycopy(bytes, headerIdStart, this.Id, zeroIndex, headerIdLength);
        System.arraycopy(bytes, headerCrcStart, this.Crc, zeroIndex, headerCrcLength);
        System.arraycopy(bytes, headerBlockCountStart, this.BlockCount, zeroIndex, headerBlockCountLength);
                
        // The four bytes fill the low half of an eight-byte little-endian long, so the count is
        // unsigned: bytes 03 00 00 00 give 3.
        blockCount = ESBParser.bytesToLongLittleEndian(BlockCount);
        
        FileCrc = ESBParser.bytesToLongLittleEndian(Crc);
  
	}
	
	public byte[] crcAsbyteArray()
	{
		// The bytes are reversed so the CRC prints most significant byte first: stored 01 02 03 04
		// is value 0x04030201 and is shown as 04 03 02 01.
		return ESBParser.reverse(this.Crc);
	}
	
	
	
	
	public int getBlockCount(){
		
		return (int)this.blockCount;
	}
	public int getId()	{
		return (int)ESBParser.bytesToLongLittleEndian(this.Id);
	}
	
	public int getHeaderBufferLength(){		
		return this.headerBufferLength;
	}
	
	public long getFileCrc()
	{
		return FileCrc;
	}

}
