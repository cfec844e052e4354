/*
 * Checked exception that carries only a message string.
 */
package comm.paccar.davie.bss.AsapFileParser;

public class AsapFileParserException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AsapFileParserException(String message)
    {
        super(message);
    }
}
