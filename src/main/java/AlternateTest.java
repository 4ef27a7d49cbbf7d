/**
 * The <code>AlternateTest</code> represents the alternate
 *   model for an overall test.
 *
 */

public class AlternateTest extends FdrModel {

    /**
     * Constructor requiring all test parameters as inputs
     */
    public AlternateTest (double s, double r,
			      double p, double F,
			      double J) {

	super();

	useKModel = true;

	weight = 2.0;

	rVariance = r;
	sVariance = s;
	pValue = p;
	fValue = F;
	jValue = J;

	// computeMoments must run before getDefault, because getDefault reads pSquared, pProduct and
	// complementSquared.
	computeMoments();

	baseValue = getDefault();

	label = "\nSelected Test: "+TestCatalog.getTestName(8)+
	    "\nDegrees of Freedom= "+weight+
	    "\n"+TestCatalog.getParameterDescription(0)+"= "+sVariance+
	    "\n"+TestCatalog.getParameterDescription(1)+"= "+rVariance+
	    "\n"+TestCatalog.getParameterDescription(2)+"= "+pValue+
	    "\n"+TestCatalog.getParameterDescription(6)+"= "+jValue+"\n\n";

    }

    /**
     * getDefault computes the alternate test statistic
     */
    public double getDefault() {

	// k makes r*pSquared + 2*s*pProduct + k*complementSquared equal fValue, so a[0..2] sum to 1.
	// With rVariance=2, sVariance=1, each moment 0.25 and fValue=0.5, k is 0.4 and a is 0.4, 0.4,
	// 0.2.
	double k = fValue / (rVariance * pSquared +
			     sVariance * 2 * pProduct +
			     complementSquared);
	double s = sVariance * k;
	double r = rVariance * k;
	double[] a = new double[3];
	double[] c = new double[3];
	double[] matchRate = new double[3];
	int i;

	double J = 1.0 - jValue;

	double den = 0.0;

	if (fValue == 0.0) {
	    throw new ArithmeticException("Prevalence=0 (Division by Zero)");
	}

	a[0] = r * pSquared / fValue;
	a[1] = 2 * s * pProduct / fValue;
	a[2] = k * complementSquared / fValue;

	matchRate[0] = pSquared;
	matchRate[1] = 2.0 * pProduct;
	matchRate[2] = complementSquared;

	// Each c[i] is the pooled proportion: a[i] weighted by jValue plus matchRate[i] weighted by 1
	// - jValue.
	c[0] = jValue * a[0] + J * matchRate[0];
	c[1] = jValue * a[1] + J * matchRate[1];
	c[2] = jValue * a[2] + J * matchRate[2];

	for (i = 0; i < 3; i++) {

	    //chi-square terms for both weightings
	    double e0 = c[i] * J;
	    double e1 = c[i] * jValue;
	    // Adds the two (observed - expected)^2 / expected terms for category i, one per weighting,
	    // so the returned total has six terms.
	    den = den + (J * matchRate[i] - e0) * (J * matchRate[i] - e0) / e0
		+ (jValue * a[i] - e1) * (jValue * a[i] - e1) / e1;

	}

	return den;

    }

}
