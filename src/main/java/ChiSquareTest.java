/**
 * Builds expected case and control proportions for three genotype classes under a normal-threshold
 * model and scores them with a Pearson chi-square on two degrees of freedom. The constructor
 * stores the six parameters in inherited fields and runs computeMoments() before getDefault(),
 * whose result becomes baseValue. It then formats label from TestCatalog names. getDefault()
 * places an upper threshold at tail mValue and a lower one at tail aValue through
 * computeWeightsUpper and computeWeightsLower, each solving for its threshold with
 * RootSolver.brentRoot.
 */
public class ChiSquareTest extends FdrModel {

    public ChiSquareTest(double frequency, double heritability, double dominance, double lowerTail,
                         double upperTail, double caseProportion) {
        useKModel = true;
        weight = 2.0;
        pValue = frequency;
        gValue = heritability;
        uValue = dominance;
        aValue = lowerTail;
        mValue = upperTail;
        jValue = caseProportion;
        computeMoments();
        baseValue = getDefault();
        label = new StringBuffer()
                .append("\nSelected Test: ").append(TestCatalog.getTestName(TestCatalog.LIABILITY_CC_GENOTYPE_TEST)).append("\nDegrees of Freedom= ").append(weight)
                .append("\n").append(TestCatalog.getParameterDescription(TestCatalog.FREQUENCY_INDEX)).append("= ").append(pValue)
                .append("\n").append(TestCatalog.getParameterDescription(TestCatalog.HERITABILITY_INDEX)).append("= ").append(gValue)
                .append("\n").append(TestCatalog.getParameterDescription(TestCatalog.DOMINANCE_INDEX)).append("= ").append(uValue)
                .append("\n").append(TestCatalog.getParameterDescription(TestCatalog.SAMPLE_PROPORTION_INDEX)).append("= ").append(jValue)
                .append("\n").append(TestCatalog.getParameterDescription(TestCatalog.LOWER_TAIL_INDEX)).append("= ").append(aValue)
                .append("\n").append(TestCatalog.getParameterDescription(TestCatalog.UPPER_TAIL_INDEX)).append("= ").append(mValue)
                .append("\n\n").toString();
    }

    @Override
    public double getDefault() {
        double oneMinusJ = 1.0 - jValue;
        double chiSq = 0.0;
        double[] y = new double[3];
        double[] tUpper = new double[3];
        double[] tLower = new double[3];
        double sVal = Math.sqrt(1.0 - gValue);
        double[] w = new double[3];
        // The class weights are p², 2pq and q², taken from fields set before this call. Each class
        // is shifted by theta, uValue·theta or −theta, with residual spread sVal = sqrt(1 −
        // gValue).
        w[0] = pSquared;
        w[1] = 2.0 * pProduct;
        w[2] = complementSquared;

        // theta = sqrt(gValue / V), where V is built from p, q and uValue; with gValue = 0, theta
        // is 0 and all three classes share one shift.
        double theta = Math.sqrt(gValue / (2.0 * pProduct * (1.0 + uValue * (complementP - pValue))
                        * (1.0 + uValue * (complementP - pValue)) + 2.0 * pProduct * uValue * (2.0 * pProduct * uValue)));
        double[] skew = new double[3];
        skew[0] = theta;
        skew[1] = uValue * theta;
        skew[2] = -theta;

        double[] wa = new double[3];
        double[] wb = new double[3];
        double denA = 0.0;
        double denB = 0.0;

        double[] qUpper = computeWeightsUpper(skew, sVal, w);
        double[] qLower = computeWeightsLower(skew, sVal, w);

        for (int i = 0; i < 3; i++) {
            tUpper[i] = qUpper[i] * w[i];
            tLower[i] = qLower[i] * w[i];
            denA += tUpper[i];
            denB += tLower[i];
        }

        // Each row is renormalized to sum to 1 and then scaled to its total: jValue for the upper
        // row and 1 − jValue for the lower. The six cells therefore sum to 1, and y holds the
        // column totals.
        for (int i = 0; i < 3; i++) {
            tUpper[i] /= denA;
            tLower[i] /= denB;
            tUpper[i] *= jValue;
            tLower[i] *= oneMinusJ;
            y[i] = tUpper[i] + tLower[i];
        }

        // Expected cells are row total times column total. With jValue = 0.5, tUpper = (0.1, 0.2,
        // 0.2) and tLower = (0.2, 0.2, 0.1), y = (0.3, 0.4, 0.3). Four cells then each add
        // 0.0025/0.15, so chiSq is about 0.0667.
        for (int i = 0; i < 3; i++) {
            double eLower = y[i] * oneMinusJ;
            double eUpper = y[i] * jValue;
            chiSq = chiSq + (tLower[i] - eLower) * (tLower[i] - eLower) / eLower
                    + (tUpper[i] - eUpper) * (tUpper[i] - eUpper) / eUpper;
        }
        return chiSq;
    }

    private double[] computeWeightsUpper(double[] skew, double sVal, double[] w) {
        MixtureModel mix = new MixtureModel(true, skew, sVal, w, mValue);
        double mean = 0.0;
        double denom = 0.0;
        double[] ci = new double[3];
        for (int i = 0; i < 3; i++) {
            mean += w[i] * skew[i];
        }
        // The search starts at the normal quantile for 1 − mValue, shifted by the weighted mean of
        // skew, and brackets it by ±1. ci[i] is the chance that a class-i value with mean skew[i]
        // and spread sVal lies above the root.
        double start = NormalDistribution.normalQuantile(1.0 - mValue) + mean;
        double root = RootSolver.brentRoot(start - 1.0, start + 1.0, mix, 1.0E-11);
        for (int i = 0; i < 3; i++) {
            ci[i] = 1.0 - NormalDistribution.standardNormalCdf((root - skew[i]) / sVal);
            denom += ci[i];
        }
        for (int i = 0; i < 3; i++) {
            ci[i] /= denom;
        }
        return ci;
    }

    private double[] computeWeightsLower(double[] skew, double sVal, double[] w) {
        MixtureModel mix = new MixtureModel(false, skew, sVal, w, aValue);
        double mean = 0.0;
        double denom = 0.0;
        double[] ci = new double[3];
        for (int i = 0; i < 3; i++) {
            mean += w[i] * skew[i];
        }
        double start = NormalDistribution.normalQuantile(aValue) + mean;
        double root = RootSolver.brentRoot(start - 1.0, start + 1.0, mix, 1.0E-11);
        for (int i = 0; i < 3; i++) {
            ci[i] = NormalDistribution.standardNormalCdf((root - skew[i]) / sVal);
            denom += ci[i];
        }
        for (int i = 0; i < 3; i++) {
            ci[i] /= denom;
        }
        return ci;
    }
}
