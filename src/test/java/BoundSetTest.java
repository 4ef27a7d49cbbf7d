/*
 * Checks how BoundSet turns limits flagged true into a lower bound and limits flagged false into
 * an upper bound, and how isInsideBounds tests a value against both. Each case builds a set from
 * one limit, two limits or an array of limits, then reads getLowerBound and getUpperBound back or
 * probes values near the limits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enabled limits are lower bounds, disabled ones upper bounds. */
public class BoundSetTest {

    @Test
    public void twoLimitsAsTheDesignsSetThem() {
        BoundSet design = new BoundSet(0.2f, 0.999f, true, false);
        assertEquals(0.2f, design.getLowerBound(), 0);
        assertEquals(0.999f, design.getUpperBound(), 0);
        // With both limits flagged true, the lower bound is the smaller one, 0.3, and the upper
        // bound falls back to 1.0.
        BoundSet bothEnabled = new BoundSet(0.6f, 0.3f, true, true);
        assertEquals(0.3f, bothEnabled.getLowerBound(), 0);
        assertEquals(1.0f, bothEnabled.getUpperBound(), 0);
        // With both limits flagged false, the upper bound is the larger one, 0.6, and the lower
        // bound falls back to 0.0.
        BoundSet bothDisabled = new BoundSet(0.6f, 0.3f, false, false);
        assertEquals(0.0f, bothDisabled.getLowerBound(), 0);
        assertEquals(0.6f, bothDisabled.getUpperBound(), 0);
    }

    @Test
    public void oneLimitAndManyLimits() {
        assertEquals(0.3f, new BoundSet(0.3f, true).getLowerBound(), 0);
        assertEquals(1.0f, new BoundSet(0.3f, true).getUpperBound(), 0);
        assertEquals(0.0f, new BoundSet(0.3f, false).getLowerBound(), 0);
        assertEquals(0.3f, new BoundSet(0.3f, false).getUpperBound(), 0);

        // The enabled limits 0.5 and 0.2 give the lower bound 0.2, and the disabled limits 0.9 and
        // 0.7 give the upper bound 0.9.
        BoundSet mixed = new BoundSet(new float[] {0.5f, 0.2f, 0.9f, 0.7f},
                new boolean[] {true, true, false, false}, 4);
        assertEquals(0.2f, mixed.getLowerBound(), 0);
        assertEquals(0.9f, mixed.getUpperBound(), 0);
        BoundSet enabled = new BoundSet(new float[] {0.5f, 0.2f, 0.9f}, new boolean[] {true, true, true}, 3);
        assertEquals(1.0f, enabled.getUpperBound(), 0);
        BoundSet disabled = new BoundSet(new float[] {0.5f, 0.2f, 0.9f}, new boolean[] {false, false, false}, 3);
        assertEquals(0.0f, disabled.getLowerBound(), 0);
    }

    @Test
    public void insideIsAboveEachEnabledLimitAndBelowEachDisabledOne() {
        BoundSet design = new BoundSet(0.2f, 0.999f, true, false);
        assertTrue(design.isInsideBounds(0.5f));
        assertFalse(design.isInsideBounds(0.1f));
        // 0.9995 lies just above the disabled limit 0.999.
        assertFalse(design.isInsideBounds(0.9995f));
        // The bounds are exclusive, so a value equal to the lower limit is outside.
        assertFalse(design.isInsideBounds(0.2f));
        assertTrue(new BoundSet(0.3f, false).isInsideBounds(0.1f));
    }
}
