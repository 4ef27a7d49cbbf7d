/*
  Two degree-of-freedom test; its default value is a chi-square sum over
  the three genotype classes.
*/

public class BurdenTest extends FdrModel {

    /**
     * Stores the five parameters, derives the moments, caches the default statistic in baseValue
     * and builds the label. The label pairs descriptions 0, 1, 2, 5 and 6 with s, r, p, f and j in
     * that order, so the two lists must change together.
     */
    public BurdenTest(double s, double r, double p, double f, double j) {

        this.useKModel = true;

        // The same value is printed as the degrees of freedom in the label.
        this.weight = 2;

        this.rVariance = r;
        this.sVariance = s;
        this.pValue = p;
        this.fValue = f;
        this.jValue = j;

        // Runs before getDefault, which reads the derived pSquared, pProduct and complementSquared.
        computeMoments(); // dependent values

        // getDefault throws ArithmeticException when fValue is 0 or 1, so that prevalence fails
        // construction itself.
        this.baseValue = getDefault();

        // build the label
        this.label = new StringBuffer().
            append("\nSelected Test: ").
            append(TestCatalog.getTestName(6)).
            append("\nDegrees of Freedom=").
            append(this.weight).
            append("\n").
            append(TestCatalog.getParameterDescription(0)).
            append("= ").append(this.sVariance).
            append("\n").
            append(TestCatalog.getParameterDescription(1)).
            append("= ").append(this.rVariance).
            append("\n").
            append(TestCatalog.getParameterDescription(2)).
            append("= ").append(this.pValue).
            append("\n").
            append(TestCatalog.getParameterDescription(5)).
            append("= ").append(this.fValue).
            append("\n").
            append(TestCatalog.getParameterDescription(6)).
            append("= ").append(this.jValue).
            append("\n\n").
            toString();


    }

    // default value of the test statistic
    public double getDefault() {

        double q, p, f, j;
        double mult1, denom1;

        if (fValue == 1.0) {
            throw new ArithmeticException("Prevalence=1 (Division by Zero)");

        }

        // mult1 scales each class term by fValue over the weighted total; p and q are that factor
        // times s and r.
        denom1 = (rVariance * pSquared) + (2 * sVariance * pProduct) +
            complementSquared;
        mult1 = fValue / denom1;
        p = sVariance * mult1;
        q = rVariance * mult1;
        f = 1 - fValue;
        j = 1 - jValue;

        double a[] = new double[3];
        double u[] = new double[3];
        double aU[] = new double[3];

        double EExp = 0;
        int index;

        if (fValue == 0.0) {
            throw new ArithmeticException("Prevalence=0 (Division by Zero)");
        }

        // Each a entry is one weighted class term over denom1, so the three entries sum to 1.
        a[0] = (q * pSquared) / fValue;
        a[1] = (1 * (2 * p * pProduct)) / fValue;
        a[2] = (1 * (mult1 * complementSquared)) / fValue;

        u[0] = ((1 - q) * pSquared) / f;
        u[1] = ((1 - p) * (2 * pProduct)) / f;
        u[2] = ((1 - mult1) * complementSquared) / f;

        for (index = 0; index < 3; index++) {
            // Mixes the two distributions, with weight jValue on a and 1-jValue on u.
            aU[index] = jValue * a[index] + j * u[index];
        }

        for (index = 0; index < 3; index++) {
            // Each class adds two (observed−expected)²/expected terms, one per group. Example:
            // jValue 0.5, a 0.3 and u 0.1 give aU 0.2 and 0.025+0.025 = 0.05; identical a and u
            // give 0.
            EExp = EExp +
                (((aU[index] * j) - (j * u[index])) *
                 ((aU[index] * j) - (j * u[index]))) /
                    (aU[index] * j) +
                (((aU[index] * jValue) - (jValue * a[index])) *
                 ((aU[index] * jValue) - (jValue * a[index]))) /
                    (aU[index] * jValue);
        }

        return EExp;

    }
}
