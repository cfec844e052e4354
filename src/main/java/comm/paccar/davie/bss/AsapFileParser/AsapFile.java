/*
 * Collects the objects built from one ASAP description file. Each add method appends the parsed
 * object to its list and records name-keyed lookups, which callers later read through the map
 * getters. Characteristics and axis-point entries share the label-to-programming-position and
 * label-to-conversion maps, so either kind can be resolved by label the same way. Conversion
 * methods fill the format/unit and coefficient maps, and value tables fill the states map. The
 * conversion-to-table map is filled only through addToCompMet2vTab. The constructor creates every
 * list and map, so the add methods can be called straight away.
 */
package comm.paccar.davie.bss.AsapFileParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsapFile
{
    private String name = "";

    /**
     * Stays empty until setByteOrder or addModCommon is called.
     */
    private String byteOrder = "";

    // These are the major lists that will be populated while parsing.
    private List<Characteristic> Characteristics = null;

    private List<CompuMethod> CompuMethods = null;

    private List<CompuVtab> CompuVtabs = null;

    private List<RecordLayout> RecordLayouts = null;

    private List<AxisPts> AxisPts = null;

    private List<ModCommon> ModCommon = null;

    // Below are maps that provide a lookup for key information
    private Map<String, String> label2ProgrammingPosition = null;

    private Map<String, String> vTabName2States = null;

    private Map<String, String> compuMethod2FormatUnit = null;

    private Map<String, String> compuMethod2Coeffs = null;

    private Map<String, String> label2CompuMethod = null;

    private Map<String, Characteristic> label2Characteristic = null;

    private Map<String, AxisPts> label2AxisPoint = null;

    private Map<String, String> compuMethod2vTab = null;

    /**
     * Returns the field itself, not a copy, as do the other map and list getters, so changes a
     * caller makes show up in this object.
     */
    public Map<String, String> getCompuMethod2vTab()
    {
        return compuMethod2vTab;
    }

    public void addToCompMet2vTab(String k, String v)
    {
        compuMethod2vTab.put(k, v);
    }

    public void addToAxisPts(AxisPts a)
    {
        // Keys are labels. A later entry with the same name replaces the earlier one in each map,
        // even one added by addToCharacteristics, while the list keeps both.
        label2AxisPoint.put(a.getName(), a);
        label2ProgrammingPosition.put(a.getName(), a.getProgrammingPosition());
        label2CompuMethod.put(a.getName(), a.getConversionString());
        AxisPts.add(a);
    }

    public void addToCharacteristics(Characteristic c)
    {
        label2ProgrammingPosition.put(c.getName(), c.getProgrammingPosition());
        label2CompuMethod.put(c.getName(), c.getConversionString());
        label2Characteristic.put(c.getName(), c);
        Characteristics.add(c);
    }

    public void addToCompuMethods(CompuMethod c)
    {
        // Format and unit are joined with '#', so a format %5.1 and unit rpm give "%5.1#rpm";
        // readers have to split on '#'.
        compuMethod2FormatUnit.put(c.getName(),
                c.getFormat() + "#" + c.getUnit());
        // Holds either "COMPU_TAB_REF#<table>", the underscore-joined coefficients, or an empty
        // string when the method had neither (see CompuMethod.getCompuMethodInfo).
        compuMethod2Coeffs.put(c.getName(), c.getCompuMethodInfo());
        CompuMethods.add(c);
    }

    public void addToCompuVtab(CompuVtab c)
    {
        // Keyed by the table's name; a duplicate name overwrites the earlier states string.
        vTabName2States.put(c.getName(), c.getStates());
        CompuVtabs.add(c);
    }

    public void addToRecordLayout(RecordLayout c)
    {
        RecordLayouts.add(c);
    }

    public Map<String, String> getLabel2ProgrammingPosition()
    {
        return label2ProgrammingPosition;
    }

    public Map<String, String> getvTabName2States()
    {
        return vTabName2States;
    }

    public Map<String, String> getCompuMethod2FormatUnit()
    {
        return compuMethod2FormatUnit;
    }

    public Map<String, String> getCompuMethod2Coeffs()
    {
        return compuMethod2Coeffs;
    }

    public Map<String, String> getLabel2CompuMethod()
    {
        return label2CompuMethod;
    }

    public Map<String, AxisPts> getLabel2AxisPoint()
    {
        return label2AxisPoint;
    }

    public Map<String, Characteristic> getLabel2Characteristic()
    {
        return label2Characteristic;
    }

    public AsapFile(String name)
    {
        setName(name);
        this.Characteristics = new ArrayList<Characteristic>();
        this.CompuMethods = new ArrayList<CompuMethod>();
        this.CompuVtabs = new ArrayList<CompuVtab>();
        this.RecordLayouts = new ArrayList<RecordLayout>();
        this.AxisPts = new ArrayList<AxisPts>();
        this.ModCommon = new ArrayList<ModCommon>();

        this.label2ProgrammingPosition = new HashMap<String, String>();
        this.vTabName2States = new HashMap<String, String>();
        this.compuMethod2FormatUnit = new HashMap<String, String>();
        this.compuMethod2Coeffs = new HashMap<String, String>();
        this.label2CompuMethod = new HashMap<String, String>();
        this.label2Characteristic = new HashMap<String, Characteristic>();
        this.label2AxisPoint = new HashMap<String, AxisPts>();
        this.compuMethod2vTab = new HashMap<String, String>();

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<CompuMethod> getCompuMethods()
    {
        return CompuMethods;
    }

    public List<RecordLayout> getRecordLayouts()
    {
        return RecordLayouts;
    }

    public String getByteOrder()
    {
        return byteOrder;
    }

    public void setByteOrder(String byteOrder)
    {
        this.byteOrder = byteOrder;
    }

    public void addModCommon(ModCommon modCommon)
    {
        this.ModCommon.add(modCommon);
        // Each added module overwrites the byte order, so the file reports the value from the last
        // module added.
        setByteOrder(modCommon.getByteOrder());
    }
}
