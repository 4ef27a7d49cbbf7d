import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules that tie each test to the parameters it takes. */
public class TestCatalogTest {

    @Test
    public void eachTestTakesItsOwnParameters() {
        // r1 r2 p h2 d/a K s lt ut, one row a test in the catalog's order
        String[] expected = {
            "111000000", "111000000", "001100000", "001110001", "001110001", "000100000",
            "111001100", "111001100", "111000100", "111000100", "001110111", "001110111"};
        for (int test = 0; test < 12; test++) {
            StringBuilder applicable = new StringBuilder();
            for (int parameter = 0; parameter < 9; parameter++) {
                applicable.append(TestCatalog.isParameterApplicable(test, parameter) ? '1' : '0');
            }
            assertEquals(TestCatalog.getTestName(test), expected[test], applicable.toString());
            assertFalse(TestCatalog.isParameterApplicable(test, 9));
        }
        assertTrue(TestCatalog.isQuantitativeParameter(TestCatalog.HERITABILITY_INDEX));
        assertFalse(TestCatalog.isQuantitativeParameter(TestCatalog.FREQUENCY_INDEX));
    }
}
