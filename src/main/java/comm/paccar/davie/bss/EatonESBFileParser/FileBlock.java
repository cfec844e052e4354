package comm.paccar.davie.bss.EatonESBFileParser;

import java.nio.ByteBuffer;

/**
 * There is one FileBlock per Datablock.
 * There can be any number of data blocks.
 * Each Datablock consists of 12 bytes of Datablock header
 * followed by the Datablockdata.
 * This program parses the Datablock header, but does not parse
 * the Datablockdata.
 * 
 * The Datablock header is of the following format:
 * 
 * Offset     #Bytes           Entity
 * 0              4                   Data Block type indicator
 * 4              1                   Space byte
 * 5              3                   Offset
 * 8              4                   Block data length (little endian)
 * 
 */
public class FileBlock {
	
	private int zeroIndex = 0;
	
	private int DataBlockIdLength = 4;
	private int DataBlockIdStart = 0 + zeroIndex; // 0
	
	private int DataBlockSpaceLength = 1;
	private int DataBlockSpaceStart = DataBlockIdStart + DataBlockIdLength; // 4
	
	private int DataBlockOffsetLength = 3;
	private int DataBlockOffsetStart = DataBlockSpaceStart + DataBlockSpaceLength; // 5
	
	private int DataBlockDataLengthLength = 4;
	private int DataBlockDataLengthStart = DataBlockOffsetStart + DataBlockOffsetLength; // 8
	
	private int blockHeaderBufferLength = DataBlockIdLength + DataBlockSpaceLength + DataBlockOffsetLength + DataBlockDataLengthLength;	
	
	// These are the vars that are read from the data block header
	byte[] Id = new byte[DataBlockIdLength];
	byte[] Space = new byte[DataBlockSpaceLength];
	byte[] Offset = new byte[DataBlockOffsetLength];
	byte[] BlockDataLength = new byte[DataBlockDataLengthLength];
	
	long blockSize = -1;
	int blockSequenceNumber = -1;
	long blockStartIndex = -1;
	long blockEndIndex = -1;
	long nextBlockIndex = -1;
	
	/**
	 * number is the 1-based block sequence. start is the file position of this block's 12-byte
	 * header.
	 */
	public FileBlock(int number, long start){
		
		blockSequenceNumber = number;
		blockStartIndex = start;		
		
	}
	
	/**
	 * Expects the buffer just filled by a channel read, and the flip makes those bytes readable.
	 * Fewer than 12 bytes makes arraycopy throw.
	 */
	public void parseHeader(ByteBuffer header){
		
		header.flip();
        byte[] bytes = new byte[header.remaining()];
        header.get(bytes, 0, bytes.length);
        System.arraycopy(bytes, DataBlockIdStart, this.Id, zeroIndex, DataBlockIdLength);
        System.arraycopy(bytes, DataBlockSpaceStart, this.Space, zeroIndex, DataBlockSpaceLength);
        System.arraycopy(bytes, DataBlockOffsetStart, this.Offset, zeroIndex, DataBlockOffsetLength);
        System.arraycopy(bytes, DataBlockDataLengthStart, this.BlockDataLength, zeroIndex, DataBlockDataLengthLength);
        
        blockSize = ESBParser.bytesToLongLittleEndian(BlockDataLength);
        // A block at 16 with 100 data bytes gives next 128 and end 127.
        nextBlockIndex = blockStartIndex + blockHeaderBufferLength + blockSize;
        blockEndIndex = nextBlockIndex -1;
       
	}
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getOffset()
	{
		return this.Offset;
	}
	public int getSpaceByteValue()
	{
		return (int)ESBParser.bytesToLongLittleEndian(Space);
	}
	public int getBlockHeaderBufferLength(){
		
		return this.blockHeaderBufferLength;
	}
	
	public long getDataBlockSize()
	{
		return blockSize;
	}
	
	public long getNextBlockIndex()
	{
		return nextBlockIndex;
	}
	
	/**
	 * Ids above Integer.MAX_VALUE turn negative in the int cast.
	 */
	public int getId()
	{
		
		return (int)ESBParser.bytesToLongLittleEndian(this.Id);
	}
	
	public long getDataBlockStartIndex()
	{
		return blockStartIndex + blockHeaderBufferLength;
	}
	public long getBlockStartIndex()
	{
		return blockStartIndex;
	}

}
