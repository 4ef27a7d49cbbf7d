/*
 * Checks NumberField.getValue. Text inside the range set by the last two constructor arguments,
 * both ends included, is returned; anything outside throws IllegalArgumentException with a message
 * starting "Value out of range".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.NumberFormat;

import org.junit.Test;

/** A field gives its value only inside its range; text that does not parse reads as 0. */
public class NumberFieldTest {

    @Test
    public void givesValuesInsideItsInclusiveRangeAndRefusesOthers() {
        NumberField field = new NumberField(0.5, 4, NumberFormat.getInstance(), -1.0, 0.999);
        field.setText("-1");
        assertEquals(-1.0, field.getValue(), 0);
        field.setText("0.999");
        assertEquals(0.999, field.getValue(), 0);
        // Values just past either end are refused.
        assertOutOfRange(field, "1");
        assertOutOfRange(field, "-1.001");
    }

    @Test
    public void textThatDoesNotParseReadsAsZeroWhereZeroIsInRange() {
        NumberField field = new NumberField(0.5, 4, NumberFormat.getInstance(), 0.0, 1.0);
        field.setText("abc");
        assertEquals(0.0, field.getValue(), 0);
        // This range starts at 0.5, so the 0 that unparseable text reads as is refused.
        assertOutOfRange(new NumberField(0.7, 4, NumberFormat.getInstance(), 0.5, 1.0), "abc");
    }

    private static void assertOutOfRange(NumberField field, String text) {
        field.setText(text);
        try {
            // The range is checked when the value is read, not when the text is set.
            field.getValue();
            fail(text + " was accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("Value out of range"));
        }
    }
}
