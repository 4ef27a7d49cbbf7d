import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The normal and chi-square functions that the tests' power and sample sizes rest on. */
public class DistributionTest {

    @Test
    public void normalCdfAndQuantile() {
        assertEquals(0.5, NormalDistribution.standardNormalCdf(0), 0);
        assertEquals(0.9750021, NormalDistribution.standardNormalCdf(1.96), 1e-7);
        assertEquals(0.0249979, NormalDistribution.standardNormalCdf(-1.96), 1e-7);
        assertEquals(0.9986501, NormalDistribution.standardNormalCdf(3), 1e-7);
        assertEquals(1.0, NormalDistribution.standardNormalCdf(6), 0);
        assertEquals(0.0, NormalDistribution.standardNormalCdf(-7), 0);

        assertEquals(1.959964, NormalDistribution.normalQuantile(0.975), 1e-6);
        assertEquals(-1.644854, NormalDistribution.normalQuantile(0.05), 1e-6);
        assertEquals(0.0, NormalDistribution.normalQuantile(0), 0);
        assertEquals(0.0, NormalDistribution.normalQuantile(1), 0);
    }

    @Test
    public void chiSquareCdfCentralAndNoncentral() {
        assertEquals(0.95, DistributionFunctions2.incompleteBetaCdf(3.841459, 1, 0), 1e-6);
        assertEquals(0.95, DistributionFunctions2.incompleteBetaCdf(5.991465, 2, 0), 1e-6);
        // 80% power for one degree of freedom at the 5% level needs noncentrality (1.96 + 0.84)^2
        assertEquals(0.2, DistributionFunctions2.incompleteBetaCdf(3.841459, 1, 7.848879), 1e-5);
        assertEquals(0.9726814, DistributionFunctions2.incompleteBetaCdf(20, 3, 5), 1e-7);
        assertEquals(0.0, DistributionFunctions2.incompleteBetaCdf(0, 1, 7.8), 0);
    }

    @Test
    public void chiSquareQuantileIsTheUpperTailCriticalValue() {
        assertEquals(3.841459, DistributionFunctions2.chiSquareQuantile(0.05, 1), 1e-6);
        assertEquals(5.991465, DistributionFunctions2.chiSquareQuantile(0.05, 2), 1e-6);
        assertEquals(DistributionFunctions2.LARGE_VALUE, DistributionFunctions2.chiSquareQuantile(0, 2), 0);
        assertEquals(0.0, DistributionFunctions2.chiSquareQuantile(1, 2), 0);
    }
}
