/*
 * Checks that a model computes power from its sample total through the noncentral chi-square, and
 * that the case-control models throw ArithmeticException at a prevalence of 0 or 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The tests' statistics: power from the chi-square model, and the prevalence errors. */
public class FdrModelTest {

    @Test
    public void powerIsTheNoncentralChiSquareTailBeyondTheCriticalValue() {
        FdrModel model = new ExpectedValueTest(1.5, 2, 0.5, 0.05, 0.5);
        assertTrue(model.baseValue > 0);
        // Sets the total so that total times baseValue is 7.848879, the noncentrality that gives
        // 80% power for one degree of freedom at the 5% level; the division needs baseValue above
        // 0, as checked just before.
        model.setTotal(7.848879 / model.baseValue);
        assertEquals(0.8, model.computeWithShape(model.errorFor(0.05)), 1e-5);
    }

    @Test
    public void caseControlModelsRefuseAPrevalenceOfZeroOrOne() {
        // Both ends are refused, each with exactly this message.
        assertPrevalenceRefused("Prevalence=1 (Division by Zero)", () -> new BurdenTest(1.5, 2, 0.5, 1, 0.5));
        assertPrevalenceRefused("Prevalence=0 (Division by Zero)", () -> new BurdenTest(1.5, 2, 0.5, 0, 0.5));
        assertPrevalenceRefused("Prevalence=1 (Division by Zero)",
                () -> new ExpectedValueTest(1.5, 2, 0.5, 1, 0.5));
        assertPrevalenceRefused("Prevalence=0 (Division by Zero)",
                () -> new ExpectedValueTest(1.5, 2, 0.5, 0, 0.5));
    }

    /**
     * Any other exception type propagates and errors the test instead of failing it.
     */
    private static void assertPrevalenceRefused(String message, Runnable build) {
        try {
            build.run();
            fail("no error for " + message);
        } catch (ArithmeticException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
