/*
 * Checks the numeric distribution functions against reference values. These are the standard
 * normal cdf and quantile, a chi-square cdf that takes a noncentrality, upper-tail chi-square
 * critical values and probabilities, F cdfs, and the gamma cdf of PoissonCdf. Each tolerance, from
 * exact to 1e-5, is the accuracy that function is held to.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The normal, chi-square, F and gamma functions that the tests' power and sample sizes rest on. */
public class DistributionTest {

    @Test
    public void normalCdfAndQuantile() {
        // 1.96 and -1.96 give tails of about 0.025 each, which sum to one with the body.
        assertEquals(0.5, NormalDistribution.standardNormalCdf(0), 0);
        assertEquals(0.9750021, NormalDistribution.standardNormalCdf(1.96), 1e-7);
        assertEquals(0.0249979, NormalDistribution.standardNormalCdf(-1.96), 1e-7);
        assertEquals(0.9986501, NormalDistribution.standardNormalCdf(3), 1e-7);
        // Far enough out, the cdf is exactly 1 or 0, not merely close to it.
        assertEquals(1.0, NormalDistribution.standardNormalCdf(6), 0);
        assertEquals(0.0, NormalDistribution.standardNormalCdf(-7), 0);

        assertEquals(1.959964, NormalDistribution.normalQuantile(0.975), 1e-6);
        assertEquals(-1.644854, NormalDistribution.normalQuantile(0.05), 1e-6);
        // Probabilities of 0 and 1 give 0 instead of an infinite quantile.
        assertEquals(0.0, NormalDistribution.normalQuantile(0), 0);
        assertEquals(0.0, NormalDistribution.normalQuantile(1), 0);
    }

    @Test
    public void chiSquareCdfCentralAndNoncentral() {
        // The third argument is the noncentrality; with 0, these are the central 95% points for
        // one and two degrees of freedom.
        assertEquals(0.95, DistributionFunctions.incompleteBetaCdf(3.841459, 1, 0), 1e-6);
        assertEquals(0.95, DistributionFunctions.incompleteBetaCdf(5.991465, 2, 0), 1e-6);
        // 80% power for one degree of freedom at the 5% level needs noncentrality (1.96 + 0.84)^2
        assertEquals(0.2, DistributionFunctions.incompleteBetaCdf(3.841459, 1, 7.848879), 1e-5);
        assertEquals(0.9726814, DistributionFunctions.incompleteBetaCdf(20, 3, 5), 1e-7);
        // At 0 the cdf is 0, whatever the noncentrality.
        assertEquals(0.0, DistributionFunctions.incompleteBetaCdf(0, 1, 7.8), 0);
    }

    @Test
    public void chiSquareQuantileIsTheUpperTailCriticalValue() {
        assertEquals(3.841459, DistributionFunctions.chiSquareQuantile(0.05, 1), 1e-6);
        assertEquals(5.991465, DistributionFunctions.chiSquareQuantile(0.05, 2), 1e-6);
        // A level of 0 gives LARGE_VALUE as its critical value, and a level of 1 gives 0.
        assertEquals(DistributionFunctions.LARGE_VALUE, DistributionFunctions.chiSquareQuantile(0, 2), 0);
        assertEquals(0.0, DistributionFunctions.chiSquareQuantile(1, 2), 0);
    }

    @Test
    public void chiSquareUpperTailForOddAndEvenDegrees() {
        // chiSquareCdf returns the upper tail; for two degrees of freedom that is exp(-x/2), so x
        // = 2 gives exp(-1).
        assertEquals(0.5724067, DistributionFunctions.chiSquareCdf(2, 3), 1e-7);
        assertEquals(Math.exp(-1), DistributionFunctions.chiSquareCdf(2, 2), 1e-12);
        // betaUpperTail at the 5% critical point for one degree of freedom gives 0.05 back.
        assertEquals(0.05, DistributionFunctions.betaUpperTail(3.841459, 1, 0), 1e-6);
    }

    @Test
    public void fCdfBelowAndAboveTheMean() {
        // F(4, 6) at 0.5 and 2 maps to the beta(2, 3) cdf at 0.25 and 4/7
        assertEquals(0.26171875, BetaFunctions.noncentralFCdf(0.5, 4, 6, 0), 1e-12);
        // Summing to 1 with fCdf shows that fCdf gives the upper tail, where noncentralFCdf gives
        // the lower.
        assertEquals(1 - DistributionFunctions.fCdf(2, 4, 6), BetaFunctions.noncentralFCdf(2, 4, 6, 0), 1e-12);
        assertEquals(0.0, DistributionFunctions.fCdfShort(0, (short) 2, (short) 2), 0);
        // For two and two degrees of freedom the cdf is x / (1 + x), so 2 gives 2/3.
        assertEquals(2 / 3.0, DistributionFunctions.fCdfShort(2, (short) 2, (short) 2), 1e-12);
    }

    @Test
    public void gammaCdfBySeriesAndByContinuedFraction() {
        PoissonCdf shape3 = new PoissonCdf(3);
        // Shape 3 has the cdf 1 - exp(-x)(1 + x + x^2/2), so x = 2 gives 1 - 5 exp(-2) and x = 10
        // gives 1 - 61 exp(-10); one point lies below the shape and one above.
        assertEquals(1 - 5 * Math.exp(-2), shape3.cdf(2), 1e-9);
        assertEquals(1 - 61 * Math.exp(-10), shape3.cdf(10), 1e-9);
    }
}
