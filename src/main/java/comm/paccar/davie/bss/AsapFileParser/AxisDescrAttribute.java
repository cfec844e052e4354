/*
 * Defines four constants that type the Attribute field declared in AxisDescr.
 */
package comm.paccar.davie.bss.AsapFileParser;

public enum AxisDescrAttribute
{
    STD_AXIS, FIX_AXIS, COM_AXIS, RES_AXIS;
}
