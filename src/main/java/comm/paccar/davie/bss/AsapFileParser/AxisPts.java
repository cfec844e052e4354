/*
 * Builds one axis-points record from the raw text lines of its block. parseAxisPointsInStringList
 * flattens the lines into one token array, merging each line's quoted text into a single token.
 * The constructor then copies fixed token positions into string fields. Parsing runs once in the
 * constructor, so the getters afterwards return the stored text. The programming position AsapFile
 * records is the address token, and layout and conversion are kept only as names.
 */
package comm.paccar.davie.bss.AsapFileParser;

import java.util.List;

public class AxisPts
{

    private enum propertyIndex
    {
        /**
         * Positions in the split token array. Index 0 is the empty string that the leading space
         * of the joined text produces, so the name at 3 is the third real token.
         */
        name(3),
        longIdentifier(4),
        address(5),
        inputQuantity(6),
        layout(7),
        maxDiff(8),
        conversion(9),
        maxAxisPoints(10),
        lowerLimit(11),
        upperLimit(12);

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

    /**
     * AsapFile stores this value under the label as its programming position; for axis points it
     * is simply the address.
     */
    public String getProgrammingPosition()
    {
        return Address;
    }

    private String LongIdentifier = "";

    private String Address = "";

    private String InputQuantity = null;

    private RecordLayout Layout = null;

    private String LayoutString = "";

    private String MaxDiff = "";

    private CompuMethod Conversion = null;

    private String ConversionString = "";

    private String MaxAxisPoints = "";

    private String LowerLimit = "";

    private String UpperLimit = "";

    // Returns the index of the last quote after position i, or 0 if there
    // is none.
    public static int findLastQuote(String s, int i)
    {
        // Scans forward with indexOf until no quote is left. For example, in a"b c"d with i at 1,
        // the quotes are at 1 and 5, so the method returns 5.
        int index = s.indexOf("\"", i + 1);
        int ret = 0;
        while (index != -1)
        {
            ret = index;
            index = s.indexOf("\"", ret + 1);

        }
        return ret;
    }

    private static String trimLine(String line)
    {
        // Tabs become spaces and every whitespace run becomes one space, so later steps see
        // single-space separators. A leading or trailing space may still remain.
        String trimmedLine = line.replace("\t", " ");
        trimmedLine = trimmedLine.replaceAll("\\s+", " ");

        return trimmedLine;
    }

    /**
     * Joins all lines into one space-separated token array. An exception is printed and thrown on
     * to the caller.
     */
    public static String[] parseAxisPointsInStringList(List<String> lines)
    {
        String ObjectString = "";
        String temp = null;
        String id = "";
        String[] AxisPoints = null;
        try
        {
            for (int i = 0; i < lines.size(); i++)
            {
                temp = lines.get(i);
                temp = trimLine(temp);
                // Only the first quote on a line starts the merge, and everything up to the last
                // quote on the line is taken as one text.
                int st = temp.indexOf("\"");
                // A quoted text is merged into a single token
                if (st != -1)
                {
                    int en = AxisPts.findLastQuote(temp, st);
                    // Adjacent quotes mean empty text, which becomes the token NoDescription so
                    // the token count and later positions stay the same.
                    if (en - st == 1)
                        id = "NoDescription";
                    else
                    {
                        // Spaces inside the text become underscores and any inner quotes are
                        // dropped, so "Max engine torque" becomes the single token
                        // Max_engine_torque.
                        id = temp.substring(st + 1, en);
                        id = id.replace(" ", "_");
                        id = id.replace("\"", "");
                    }
                    // Rebuilds the line as the text before the quote, then the merged token, then
                    // the text after the last quote. For example, NAME "Axis 1" 0x10 becomes NAME
                    // Axis_1 0x10.
                    temp = temp.substring(0, st).trim() + " " + id
                            + " " + temp.substring(en + 1).trim();

                    // Each line is prefixed with a space, so the joined string starts with one and
                    // split yields an empty first element; the property indexes allow for it.
                    ObjectString = ObjectString + " "
                            + temp.replace("\t", "").trim();
                }
                else
                {
                    ObjectString = ObjectString + " "
                            + temp.replace("\t", "").replace("  ", " ")
                                    .trim();
                }
            }
            // An empty input line leaves a double space; splitting on runs of spaces keeps it
            // from adding an empty token that would shift every later index.
            AxisPoints = ObjectString.split(" +");

        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return AxisPoints;
    }

    public AxisPts(List<String> lines)
    {
        // Fewer than 13 tokens makes the fixed-index reads below throw
        // ArrayIndexOutOfBoundsException.
        String[] s = parseAxisPointsInStringList(lines);
        int lastIndex = s.length;
        this.setName(s[propertyIndex.name.getIndex()]);
        this.setLongIdentifier(s[propertyIndex.longIdentifier
                .getIndex()]);
        this.setAddress(s[propertyIndex.address.getIndex()]);
        this.setLayoutString(s[propertyIndex.layout.getIndex()]);
        this.setInputQuantity(s[propertyIndex.inputQuantity.getIndex()]);
        this.setMaxDiff(s[propertyIndex.maxDiff.getIndex()]);
        this.setConversionString(s[propertyIndex.conversion.getIndex()]);
        this.setMaxAxisPoints(s[propertyIndex.maxAxisPoints.getIndex()]);
        this.setLowerLimit(s[propertyIndex.lowerLimit.getIndex()]);
        this.setUpperLimit(s[propertyIndex.upperLimit.getIndex()]);
        int startFurtherInfo = propertyIndex.upperLimit.getIndex() + 1;

        for (int i = startFurtherInfo; i < lastIndex; i++)
        {
            String line = s[i];
            line.equals("IF_DATA");
        }
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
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

    public String getInputQuantity()
    {
        return InputQuantity;
    }

    public void setInputQuantity(String inputQuantity)
    {
        InputQuantity = inputQuantity;
    }

    public RecordLayout getLayout()
    {
        return Layout;
    }

    public void setLayout(RecordLayout layout)
    {
        Layout = layout;
    }

    public String getMaxDiff()
    {
        return MaxDiff;
    }

    public void setMaxDiff(String maxDiff)
    {
        MaxDiff = maxDiff;
    }

    public CompuMethod getConversion()
    {
        return Conversion;
    }

    public void setConversion(CompuMethod conversion)
    {
        Conversion = conversion;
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

    public String getLayoutString()
    {
        return LayoutString;
    }

    public void setLayoutString(String layoutString)
    {
        LayoutString = layoutString;
    }

    public String getConversionString()
    {
        return ConversionString;
    }

    public void setConversionString(String conversionString)
    {
        ConversionString = conversionString;
    }

    public String getMaxAxisPoints()
    {
        return MaxAxisPoints;
    }

    public void setMaxAxisPoints(String maxAxisPoints)
    {
        MaxAxisPoints = maxAxisPoints;
    }

}
