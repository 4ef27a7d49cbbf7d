/**
 * The <code>SimpleTest</code> represents the simple test
 *   model for an overall test.
 *
 */

public class SimpleTest extends FdrModel {

    /**
     * Constructor requiring all test parameters as inputs
     */
    public SimpleTest (double s, double r,
			      double p, double F,
			      double J) {

	super();

	useKModel = true;

	weight = 1.0;

	rVariance = r;
	sVariance = s;
	pValue = p;
	fValue = F;
	jValue = J;

	computeMoments();

	baseValue = getDefault();

	label = "\nSelected Test: "+TestCatalog.getTestName(9)+
	    "\nDegrees of Freedom= "+weight+
	    "\n"+TestCatalog.getParameterDescription(0)+"= "+sVariance+
	    "\n"+TestCatalog.getParameterDescription(1)+"= "+rVariance+
	    "\n"+TestCatalog.getParameterDescription(2)+"= "+pValue+
	    "\n"+TestCatalog.getParameterDescription(6)+"= "+jValue+"\n\n";

    }

    /**
     * getDefault computes the simple test statistic
     */
    public double getDefault() {

	// Same normalizer as in the other models: a[0] + a[1] + a[2] comes out as 1.
	double k = fValue / (rVariance * pSquared +
			     sVariance * 2 * pProduct +
			     complementSquared);
	double s = sVariance * k;
	double r = rVariance * k;
	double[] a = new double[3];
	double[] c = new double[3];
	double[] matchRate = new double[2];
	double[] c_matchRate = new double[2];

	double J = 1.0 - jValue;

	double den = 0.0;

	// Checked before a is formed, because k has fValue only as its numerator.
	if (fValue == 0.0) {
	    throw new ArithmeticException("Prevalence=0 (Division by Zero)");
	}

	a[0] = r * pSquared / fValue;
	a[1] = 2 * s * pProduct / fValue;
	a[2] = k * complementSquared / fValue;

	// c first holds the null proportions, so c_matchRate[0] = pSquared + pProduct; with both at
	// 0.25 it is 0.5.
	c[0] = pSquared;
	c[1] = 2.0 * pProduct;
	c[2] = complementSquared;

	c_matchRate[0] = (2.0 * c[0] + c[1]) / 2.0;
	c_matchRate[1] = 1.0 - c_matchRate[0];

	// Collapses the three a weights to two categories in the same way.
	matchRate[0] = (2.0 * a[0] + a[1]) / 2.0;
	matchRate[1] = 1.0 - matchRate[0];

	// c is reused here: c[0] and c[1] now hold the pooled proportions, mixing both groups by
	// jValue.
	c[0] = jValue * matchRate[0] + J * c_matchRate[0];
	c[1] = 1.0 - c[0];

	//chi-square terms weighted by 1 - jValue
	double e0 = c[0] * J;
	// e0 and e1 are the expected values of the 1 - jValue group under the pooled proportions.
	double e1 = c[1] * J;
	den = den + (J * c_matchRate[0] - e0) * (J * c_matchRate[0] - e0) / e0
	    + (J * c_matchRate[1] - e1) * (J * c_matchRate[1] - e1) / e1;

	//chi-square terms weighted by jValue
	e0 = c[0] * jValue;
	e1 = c[1] * jValue;
	// The statistic has four chi-square terms in all, two per group, and their sum is doubled.
	return 2.0 * (den + (jValue * matchRate[0] - e0) * (jValue * matchRate[0] - e0) / e0
		      + (jValue * matchRate[1] - e1) * (jValue * matchRate[1] - e1) / e1);

    }

}
