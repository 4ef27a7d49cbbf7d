import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A NumberField is a JTextField which is used to get a numeric input.
 * The argument passed at construction time is the initial value. The
 * minimum and maximum values of the field can have the association.
 */

public class NumberField extends JTextField
{
    /**
     * format is the formatter used both by the field itself
     * and the clients. Whenever the getValue() is invoked this
     * formatter is used to parse the value of the field. The same,
     * when setValue() is invoked the object passed is formatted by
     * this object.
     */
    private NumberFormat format;
    private double maxValue;
    private double minValue;

    /**
     * Constructs a NumberField having the specified value,
     * the specified width and restricted by the specified NumberFormat.
     */
    public NumberField(double value, int columns, NumberFormat format)
    {
        super(columns);
        this.format = format;
        // setValue only formats the text, so the initial value is never range-checked. It runs
        // before the bounds are assigned.
        setValue(value);
        // Without explicit bounds the field accepts only [0, 1].
        this.minValue = 0.0;
        this.maxValue = 1.0;
    }

    /**
     * Constructs a NumberField having the specified value,
     * the specified width, the specified NumberFormat and
     * the minimum and maximum values.
     */
    public NumberField(double value, int columns, NumberFormat format,
                       double minValue, double maxValue)
    {
        super(columns);
        this.format = format;
        setValue(value);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * Returns the entered value as a double.
     * (Using the formatter specified at the costruction time.)
     */
    public double getValue()
    {
        double retVal = 0.0;

        try
        {
            retVal = format.parse(getText()).doubleValue();
        }
        catch (ParseException e)
        {
            // On a parse failure retVal stays 0.0. The field then beeps and returns 0 if 0 is in
            // range, and throws otherwise.
            Toolkit.getDefaultToolkit().beep();
        }
        // Both bounds are inclusive. The negated comparisons also let NaN pass.
        if (!(retVal > maxValue) && !(retVal < minValue))
        {
            return  retVal;
        }
        else
        {
            throw new IllegalArgumentException("Value out of range. Please check your input values. ");
        }
    }

    /**
     * Sets the value as a double.
     * (Using the formatter specified at the costruction time.)
     */
    public void setValue(double value)
    {
        setText(format.format(value));
    }
}
