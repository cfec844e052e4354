/*
 * Builds one characteristic record from the raw lines of its block.
 * parseCharacteristicInStringList cleans each line through ParserUtilities.parserAsapLine and
 * splits the joined text into tokens. The constructor copies fixed positions into fields, then
 * scans the remaining tokens for keywords. An ASAP1B_LOCID keyword switches the programming
 * position from the address to a local id with an index. An AXIS_DESCR block is cut out by
 * extractAxisDescr and handed to AxisDescr. The scan and the extraction share the token array and
 * the loop index, so the loop jumps past an extracted block.
 */
package comm.paccar.davie.bss.AsapFileParser;

import comm.paccar.davie.bss.ParserUtilities.ParserUtilities;

import java.util.ArrayList;
import java.util.List;

public class Characteristic
{
    private enum propertyIndex
    {
        /**
         * Index 0 is the empty string from the joined text's leading space, so the name at 3 is
         * the third real token.
         */
        name(3),
        longIdentifier(4),
        type(5),
        address(6),
        layout(7),
        maxDiff(8),
        conversion(9),
        lowerLimit(10),
        upperLimit(11);

        private int index;

        propertyIndex(int x)
        {
            index = x;
        }

        public int getIndex()
        {
            return index;
        }
    }

    private String Name = "";

    private String LongIdentifier = "";

    private CharacteristicType Type = null;

    private String TypeString = "";

    private String Address = "";

    private RecordLayout Layout = null;

    private String LayoutString = "";

    private String MaxDiff = "";

    private CompuMethod Conversion = null;

    private String ConversionString = "";

    private String LowerLimit = "";

    private String UpperLimit = "";

    private IfData IF_DATA = null;

    private AxisDescr AXIS_DESCR = null;

    private String AxisDescrString = "";

    private String Number = "";

    private String BitMask = "";

    // First value after ASAP1B_LOCID
    private String localId = "";

    // Second value after ASAP1B_LOCID, or 0x01 if there is none
    private String localIdIndex = "";

    /**
     * Set once an ASAP1B_LOCID keyword is found; it switches getProgrammingPosition to the local
     * id form.
     */
    private boolean localIDCharacteristic = false;

    /**
     * Block markers are compared with tokens by exact text, so a marker is recognised only when it
     * forms a whole token.
     */
    private String begin = "/begin";

    private String end = "/end";

    private void setLocalId(String iD, String index)
    {
        this.setLocalId(iD);

        // If no index is given (the next token is /end) 0x01 is used.
        if (index.equals(end))
            this.setLocalIdIndex("0x01");
        else
            this.setLocalIdIndex(index);
    }

    public Characteristic(List<String> l)
    {
        // Fewer than 12 tokens makes the fixed-index reads below throw
        // ArrayIndexOutOfBoundsException.
        String[] s = parseCharacteristicInStringList(l);
        int lastIndex = s.length;
        this.setName(s[propertyIndex.name.getIndex()]);
        this.setLongIdentifier(s[propertyIndex.longIdentifier
                .getIndex()]);
        this.setTypeString(s[propertyIndex.type.getIndex()]);
        this.setAddress(s[propertyIndex.address.getIndex()]);
        this.setLayoutString(s[propertyIndex.layout.getIndex()]);
        this.setMaxDiff(s[propertyIndex.maxDiff.getIndex()]);
        this.setConversionString(s[propertyIndex.conversion.getIndex()]);
        this.setLowerLimit(s[propertyIndex.lowerLimit.getIndex()]);
        this.setUpperLimit(s[propertyIndex.upperLimit.getIndex()]);
        int startFurtherInfo = propertyIndex.upperLimit.getIndex() + 1;

        // The checks are separate ifs on the same token, and each keyword takes its values from
        // the tokens after it. ASAP1B_LOCID always reads two tokens ahead, even when the second
        // one is /end.
        for (int i = startFurtherInfo; i < lastIndex; i++)
        {
            String line = s[i];
            if (line.equals("ASAP1B_LOCID"))
            {
                this.setLocalIDCharacteristic(true);
                // For example, the tokens ASAP1B_LOCID 0x20 /end give local id 0x20 with index
                // 0x01, while ASAP1B_LOCID 0x20 3 /end gives index 3.
                this.setLocalId(s[i + 1], s[i + 2]);
            }
            if (line.equals("NUMBER"))
            {
                this.setNumber(s[i + 1]);
            }
            if (line.equals("BIT_MASK"))
            {
                this.setBitMask(s[i + 1]);
            }
            if (line.equals("AXIS_DESCR"))
            {
                // Moves the loop to the block's closing AXIS_DESCR, and the loop's increment then
                // resumes after it. Tokens inside the block, such as a NUMBER, are therefore not
                // matched here. If no closing token is found, i is unchanged and the scan
                // continues normally.
                i = extractAxisDescr(s, i);
            }
        }
    }

    // Returns the index of the block's closing AXIS_DESCR token, so the caller's
    // loop resumes at the token after it, or index itself if no end of the block is found.
    private int extractAxisDescr(String[] l, int index)
    {
        // Tokens are added one step behind the scan, as l[i - 1], so the opening /begin becomes
        // the first element and the list keeps the slot layout that AxisDescr expects.
        List<String> AD = new ArrayList<String>();
        boolean read = false;
        for (int i = index; i < l.length; i++)
        {
            String line = l[i];
            String preLine = l[i - 1];
            // Reading starts only when a token AXIS_DESCR is preceded by /begin. Until such a pair
            // appears, nothing is collected.
            if (preLine.equals(begin) && line.equals("AXIS_DESCR"))
                read = true;
            // On /end AXIS_DESCR, the one-step lag is caught up by adding both tokens. For
            // example, /begin AXIS_DESCR STD_AXIS N CM 8 0 100 K R /end AXIS_DESCR ends up as all
            // twelve tokens in order.
            if (preLine.equals(end) && line.equals("AXIS_DESCR"))
            {
                read = false;
                AD.add(l[i - 1]);
                AD.add(l[i]);
                setAXIS_DESCR(new AxisDescr(AD));
                return i;
            }

            if (read)
                AD.add(l[i - 1]);
        }
        return index;
    }

    public String getProgrammingPosition()
    {
        // For example, local id 0x20 with index 0x01 gives "0x20_0x01". Without ASAP1B_LOCID, the
        // address token is returned unchanged.
        if (isLocalIDCharacteristic())
        {
            return this.getLocalId() + "_" + this.getLocalIdIndex();
        }
        else
            return getAddress();
    }

    /**
     * Same joining as in AxisPts, but each line is cleaned by ParserUtilities.parserAsapLine.
     * An exception is printed and thrown on.
     */
    public static String[] parseCharacteristicInStringList(
            List<String> lines)
    {
        String ObjectString = "";
        String[] characteristicParts = null;
        try
        {
            for (int i = 0; i < lines.size(); i++)
            {
                String linepart = ParserUtilities
                        .parserAsapLine(lines.get(i));
                // The leading space gives the split array an empty first element, which the
                // property indexes allow for.
                ObjectString = ObjectString + " " + linepart;
            }
            characteristicParts = ObjectString.split(" +");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return characteristicParts;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        // Removes every ".X" in the name, so SPEED.X becomes SPEED, and AsapFile's label maps use
        // the name without it.
        Name = name.replace(".X", "");
    }

    public String getLongIdentifier()
    {
        return LongIdentifier;
    }

    public void setLongIdentifier(String longIdentifier)
    {
        LongIdentifier = longIdentifier;
    }

    public String getAddress()
    {
        return Address;
    }

    public void setAddress(String address)
    {
        Address = address;
    }

    public String getMaxDiff()
    {
        return MaxDiff;
    }

    public void setMaxDiff(String maxDiff)
    {
        MaxDiff = maxDiff;
    }

    public String getLowerLimit()
    {
        return LowerLimit;
    }

    public void setLowerLimit(String lowerLimit)
    {
        LowerLimit = lowerLimit;
    }

    public String getUpperLimit()
    {
        return UpperLimit;
    }

    public void setUpperLimit(String upperLimit)
    {
        UpperLimit = upperLimit;
    }

    public CharacteristicType getType()
    {
        return Type;
    }

    public void setType(CharacteristicType type)
    {
        Type = type;
    }

    public RecordLayout getLayout()
    {
        return Layout;
    }

    public void setLayout(RecordLayout layout)
    {
        Layout = layout;
    }

    public CompuMethod getConversion()
    {
        return Conversion;
    }

    public void setConversion(CompuMethod conversion)
    {
        Conversion = conversion;
    }

    public AxisDescr getAXIS_DESCR()
    {
        return AXIS_DESCR;
    }

    public void setAXIS_DESCR(AxisDescr aXIS_DESCR)
    {
        AXIS_DESCR = aXIS_DESCR;
    }

    public IfData getIF_DATA()
    {
        return IF_DATA;
    }

    public void setIF_DATA(IfData iF_DATA)
    {
        IF_DATA = iF_DATA;
    }

    public String getNumber()
    {
        return Number;
    }

    public void setNumber(String number)
    {
        Number = number;
    }

    public String getConversionString()
    {
        return ConversionString;
    }

    public void setConversionString(String conversionString)
    {
        ConversionString = conversionString;
    }

    public String getLayoutString()
    {
        return LayoutString;
    }

    public void setLayoutString(String layoutString)
    {
        LayoutString = layoutString;
    }

    public String getTypeString()
    {
        return TypeString;
    }

    public void setTypeString(String typeString)
    {
        TypeString = typeString;
    }

    public String getLocalId()
    {
        return localId;
    }

    public void setLocalId(String localId)
    {
        this.localId = localId;
    }

    public String getLocalIdIndex()
    {
        return localIdIndex;
    }

    public void setLocalIdIndex(String localIdIndex)
    {
        this.localIdIndex = localIdIndex;
    }

    public String getAxisDescrString()
    {
        return AxisDescrString;
    }

    public void setAxisDescrString(String axisDescrString)
    {
        AxisDescrString = axisDescrString;
    }

    public String getBitMask()
    {
        return BitMask;
    }

    public void setBitMask(String bitMask)
    {
        BitMask = bitMask;
    }

    public boolean isLocalIDCharacteristic()
    {
        return localIDCharacteristic;
    }

    public void setLocalIDCharacteristic(boolean localIDCharacteristic)
    {
        this.localIDCharacteristic = localIDCharacteristic;
    }

}
