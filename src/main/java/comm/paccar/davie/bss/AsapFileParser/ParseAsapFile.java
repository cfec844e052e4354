/*
 * Reads a text file line by line and turns each block of six kinds into an object added to one
 * AsapFile. A begin marker switches buffering on. The matching end marker builds the object from
 * the buffered lines, adds it and clears the buffer. The AsapFile is created before parsing so the
 * add calls have a target, and getAsapFile returns it filled.
 */
package comm.paccar.davie.bss.AsapFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ParseAsapFile {

	AsapFile asapFile = null;

	public ParseAsapFile(String Path, String Asapfile, int infoLevel) throws AsapFileParserException {
		this.asapFile = new AsapFile(Asapfile);
		parse(Path, Asapfile,infoLevel);
	}

	private void parse(String Path, String Asapfile,int infoLevel) throws AsapFileParserException {

		List<String> lines = new ArrayList<String>();
		String temp;
		boolean read = false;
        // Joined with no separator, so Path must end in its own separator: "dir/" and "a.a2l" give
        // "dir/a.a2l".
        String PathAndFile =Path + Asapfile;
		File file = new File(PathAndFile);
		FileReader fr = null;
		try {
			fr = new FileReader(file);
		} catch (FileNotFoundException e) {
			throw new AsapFileParserException("Asap file not found error: " + PathAndFile);
		} catch (Exception e) {
			throw new AsapFileParserException("Asap file IO error: " + PathAndFile + e);
		}

		BufferedReader br = new BufferedReader(fr);
		// Last line read, reported in the error message.
		String readPart = "";
		try {
			while ( (temp = br.readLine()) != null)
							{
				readPart = temp;

				if (temp.indexOf("/begin AXIS_PTS") != -1) {
					read = true;
				}
				if (temp.indexOf("/end AXIS_PTS") != -1) {
					read = false;
					AxisPts c = new AxisPts(lines);
					this.asapFile.addToAxisPts(c);
					lines.clear();
				}
				if (temp.indexOf("/begin CHARACTERISTIC") != -1) {
					read = true;
				}
				if (temp.indexOf("/end CHARACTERISTIC") != -1) {
					read = false;
					// Only this block keeps its end line. For the other kinds, read is already
					// false when the buffering check below runs, so their end line is left out.
					lines.add(temp);
					Characteristic c = new Characteristic(lines);
					this.asapFile.addToCharacteristics(c);
					lines.clear();
				}
				if (temp.indexOf("/begin COMPU_METHOD") != -1) {
					read = true;
				}
				if (temp.indexOf("/end COMPU_METHOD") != -1) {
					read = false;
					CompuMethod c = new CompuMethod(lines);
					this.asapFile.addToCompuMethods(c);
					lines.clear();
				}
				if (temp.indexOf("/begin COMPU_VTAB") != -1) {
					read = true;
				}
				if (temp.indexOf("/end COMPU_VTAB") != -1) {
					read = false;
					CompuVtab c = new CompuVtab(lines);
					this.asapFile.addToCompuVtab(c);
					lines.clear();
				}

				if (temp.indexOf("/begin RECORD_LAYOUT") != -1) {
					read = true;
				}
				if (temp.indexOf("/end RECORD_LAYOUT") != -1) {
					read = false;
					RecordLayout r = new RecordLayout(lines);
					this.asapFile.addToRecordLayout(r);
					lines.clear();
				}
				if (temp.indexOf("/begin MOD_COMMON") != -1) {
					read = true;
				}
				if (temp.indexOf("/end MOD_COMMON") != -1) {
					read = false;
					ModCommon r = new ModCommon(lines);
					this.asapFile.addModCommon(r);
					lines.clear();
				}
				
				// The begin line itself is buffered because read was set true above. Lines outside
				// the six kinds of block are dropped, while nested blocks inside one are kept.
				if (read) {
						lines.add(temp);
				}
			}

		} catch (Exception e) {
			String hint = "?";
			// The hint is the second buffered line, used only when more than two lines are
			// buffered.
			if (lines.size() > 2) {
				hint = lines.get(1);
			}
			throw new AsapFileParserException("Asapfile read error: "+ readPart + " info: " + hint +" error: " + e);

		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public AsapFile getAsapFile() {
		return asapFile;
	}

}
