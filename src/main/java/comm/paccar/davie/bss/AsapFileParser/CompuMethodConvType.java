/*
 * Enum of conversion types; TAB_VERB is its only constant.
 */
package comm.paccar.davie.bss.AsapFileParser;

public enum CompuMethodConvType {

	TAB_VERB
}
