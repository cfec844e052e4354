/*
 * Holds the values of one axis description, taken by fixed position from the token list that
 * Characteristic.extractAxisDescr collects between the block's /begin and /end markers. Every
 * value is kept as the raw token text.
 */
package comm.paccar.davie.bss.AsapFileParser;

import java.util.List;

public class AxisDescr
{

    // ATTRIBUTE STRING
    // INPUT QUANTITY
    // COMPUTATION_METHOD index = 4
    // MAX AXIS POINTS
    // LLIMIT
    // ULIMIT
    private enum propertyIndex
    {
        /**
         * Slots count from the /begin token at 0 and AXIS_DESCR at 1, so the attribute is at 2.
         * Slot 8 is skipped, and the reference is the token after it.
         */
        attributeString(2),
        inputQuantity(3),
        conversionString(4),
        maxAxisPoints(5),
        lowerLimit(6),
        upperLimit(7),
        axisPointsRef(9);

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

    private AxisDescrAttribute Attribute = null;

    private String AttributeString = "";

    private String InputQuantity = null;

    private CompuMethod Conversion = null;

    private String ConversionString = "";

    private String MaxAxisPoints = "";

    private String LowerLimit = "";

    private String UpperLimit = "";

    private String AxisPointsRef = "";

    public AxisDescr(List<String> l)
    {
        // Each list.get throws IndexOutOfBoundsException if the block had fewer than ten tokens.
        // For example, [/begin, AXIS_DESCR, STD_AXIS, N, CM, 8, 0, 100, K, R, /end, AXIS_DESCR]
        // gives attribute STD_AXIS, input N, conversion CM, 8 points, limits 0 and 100, and
        // reference R.
        this.setAttributeString(l.get(propertyIndex.attributeString.getIndex()));
        this.setInputQuantity(l.get(propertyIndex.inputQuantity
                .getIndex()));
        this.setConversionString(l.get(propertyIndex.conversionString
                .getIndex()));
        this.setMaxAxisPoints(l.get(propertyIndex.maxAxisPoints
                .getIndex()));
        this.setLowerLimit(l.get(propertyIndex.lowerLimit.getIndex()));
        this.setUpperLimit(l.get(propertyIndex.upperLimit.getIndex()));
        this.setAxisPointsRef(l
                .get(propertyIndex.axisPointsRef.getIndex()));
    }

    public String getAttributeString()
    {
        return AttributeString;
    }

    public void setAttributeString(String attributeString)
    {
        AttributeString = attributeString;
    }

    public String getInputQuantity()
    {
        return InputQuantity;
    }

    public void setInputQuantity(String inputQuantity)
    {
        InputQuantity = inputQuantity;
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

    public String getAxisPointsRef()
    {
        return AxisPointsRef;
    }

    public void setAxisPointsRef(String axisPointsRef)
    {
        AxisPointsRef = axisPointsRef;
    }

}
