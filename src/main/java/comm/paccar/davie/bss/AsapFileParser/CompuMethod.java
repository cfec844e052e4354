/*
 * Builds one conversion-method record from the raw lines of its block. The lines are cleaned with
 * ParserUtilities.parserAsapLine, joined and split into tokens. Fixed positions give the name,
 * description, conversion type, format and unit. The remaining tokens are scanned for a
 * coefficient list or a table reference. getCompuMethodInfo condenses that into the single string
 * that AsapFile stores for each method name.
 */
package comm.paccar.davie.bss.AsapFileParser;

import comm.paccar.davie.bss.ParserUtilities.ParserUtilities;

import java.util.List;

public class CompuMethod
{
    private enum propertyIndex
    {
        /**
         * Index 0 is the empty string from the leading space of the joined text, so the name at 3
         * is the third real token.
         */
        name(3),
        longIdentifier(4),
        conversiontype(5),
        format(6),
        unit(7);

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

    private String ConversionType = "";

    private String Format = "";

    private String Unit = "";

    private String coeffs = "";

    private String tabReference = "";

    private boolean tabRef = false;

    public CompuMethod(List<String> l)
    {
        String[] s = parseCompuMethodInStringList(l);
        int lastIndex = s.length;
        this.setName(s[propertyIndex.name.getIndex()]);
        this.setLongIdentifier(s[propertyIndex.longIdentifier
                .getIndex()]);
        this.setConversionType(s[propertyIndex.conversiontype.getIndex()]);
        this.setFormat(s[propertyIndex.format.getIndex()]);
        this.setUnit(s[propertyIndex.unit.getIndex()]);

        int startFurtherInfo = propertyIndex.unit.getIndex() + 1;
        for (int i = startFurtherInfo; i < lastIndex; i++)
        {
            String line = s[i];
            // Takes exactly the six tokens after COEFFS, joined by underscores, so COEFFS 0 1 0 0
            // 0 1 gives 0_1_0_0_0_1. Fewer than six following tokens throws
            // ArrayIndexOutOfBoundsException.
            if (line.equals("COEFFS"))
            {
                this.setCoeffs(s[i + 1] + "_" + s[i + 2] + "_"
                        + s[i + 3] + "_" + s[i + 4] + "_" + s[i + 5]
                        + "_" + s[i + 6]);
            }
            if (line.equals("COMPU_TAB_REF"))
            {
                // Marks the method as table based, so getCompuMethodInfo reports the reference
                // instead of the coefficients.
                this.setTabRef(true);
                this.setTabReference(s[i + 1]);
            }
        }
    }

    /**
     * An exception is printed and thrown on to the caller.
     */
    public static String[] parseCompuMethodInStringList(List<String> lines)
    {
        String ObjectString = "";
        String[] compuMethodParts = null;
        try
        {
            for (int i = 0; i < lines.size(); i++)
            {
                String partOfMethod = ParserUtilities
                        .parserAsapLine(lines.get(i));
                ObjectString = ObjectString + " " + partOfMethod;
            }
            // The leading space added before the first line makes the first element of the split
            // result an empty string.
            compuMethodParts = ObjectString.split(" +");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return compuMethodParts;
    }

    public String getCompuMethodInfo()
    {
        // For example, a reference TAB_A gives "COMPU_TAB_REF#TAB_A". With neither keyword
        // present, the empty coeffs string is returned.
        if (isTabRef())
            return "COMPU_TAB_REF" + "#" + getTabReference();
        else
            return getCoeffs();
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

    public String getConversionType()
    {
        return ConversionType;
    }

    public void setConversionType(String conversionType)
    {
        ConversionType = conversionType;
    }

    public String getFormat()
    {
        return Format;
    }

    public void setFormat(String format)
    {
        Format = format;
    }

    public String getUnit()
    {
        return Unit;
    }

    public void setUnit(String unit)
    {
        Unit = unit;
    }

    public String getCoeffs()
    {
        return coeffs;
    }

    public void setCoeffs(String coeffs)
    {
        this.coeffs = coeffs;
    }

    public String getTabReference()
    {
        return tabReference;
    }

    public void setTabReference(String tabReference)
    {
        this.tabReference = tabReference;
    }

    public boolean isTabRef()
    {
        return tabRef;
    }

    public void setTabRef(boolean tabRef)
    {
        this.tabRef = tabRef;
    }

}
