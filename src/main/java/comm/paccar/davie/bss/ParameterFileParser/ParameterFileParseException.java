/*
 * Checked exception that carries only a message, thrown when a parameter or spp file cannot be
 * read.
 */
package comm.paccar.davie.bss.ParameterFileParser;

public class ParameterFileParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParameterFileParseException(String message){
		super(message);
	}
}
