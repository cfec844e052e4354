/*
 * Defines six constants that type the Type field declared in Characteristic.
 */
package comm.paccar.davie.bss.AsapFileParser;

public enum CharacteristicType
{
    VALUE, CURVE, MAP, CUBOID, VAL_BLK, ASCII;
}
