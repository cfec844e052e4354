/*
 * Checked exception carrying only a message, declared by the Datapreparation constructor and
 * prepare.
 */
package comm.paccar.davie.bss.Datapreparation;

public class DatapreparationException extends Exception {
private static final long serialVersionUID = 1L;

public DatapreparationException(String message) {
	super(message);
}
}
