package comm.paccar.davie.bss.Datapreparation;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The files of the Datapreparation tests: the example set, and small ones written for a case.
 * Each ParameterFileParser starts with new maps, so no clearing is needed between runs.
 */
public abstract class DatapreparationFiles {

	static final String DIR = "src/test/resources/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String characteristic(String name, String extra) {
		return "/begin CHARACTERISTIC\n  " + name + " \"\" VALUE 0x0 RL_UWORD 0 CM 0 65535\n" + extra
				+ "/end CHARACTERISTIC\n";
	}

	/** Writes the file into the temporary folder and returns that folder as a path. */
	String write(String name, String text) throws Exception {
		Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes("UTF-8"));
		return tmp.getRoot().getPath() + File.separator;
	}
}
