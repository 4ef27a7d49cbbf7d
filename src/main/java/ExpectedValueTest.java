/**
 * The <code>ExpectedValueTest</code> represents the expected value
 *   model for an overall test.
 *
 */

public class ExpectedValueTest extends FdrModel {

    /**
     * Constructor requiring all test parameters as inputs
     */
    public ExpectedValueTest (double s, double r,
			      double p, double F,
			      double J) {

	// getDefault reads these fields and pSquared, pProduct and complementSquared, so the assignments and computeMoments
	// must come before it.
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

	label = "\nSelected Test: "+TestCatalog.getTestName(7)+
	    "\nDegrees of Freedom="+weight+
	    "\n"+TestCatalog.getParameterDescription(0)+"= "+sVariance+
	    "\n"+TestCatalog.getParameterDescription(1)+"= "+rVariance+
	    "\n"+TestCatalog.getParameterDescription(2)+"= "+pValue+
	    "\n"+TestCatalog.getParameterDescription(5)+"= "+fValue+
	    "\n"+TestCatalog.getParameterDescription(6)+"= "+jValue+"\n\n";

    }

    /**
     * getDefault computes the overall expected value test
     */
    public double getDefault() {

	// fValue of 1 would make fc zero in the ac terms.
	if (fValue == 1.0) {
	    throw new ArithmeticException("Prevalence=1 (Division by Zero)");
	}

	// k scales the weights so that r*pSquared + 2*s*pProduct + k*complementSquared equals fValue, which makes a[0] + a[1]
	// + a[2] sum to 1.
	double k = fValue / (rVariance * pSquared +
				     sVariance * 2 * pProduct +
				     complementSquared);
	double s = sVariance * k;
	double r = rVariance * k;
	double[] a = new double[3];
	double[] c = new double[2];
	double[] ac = new double[3];
	double[] matchRate = new double[2];
	double[] c_matchRate = new double[2];

	double J = 1.0 - jValue;
	double fc = 1.0 - fValue;

	double den = 0.0;

	if (fValue == 0.0) {
	    throw new ArithmeticException("Prevalence=0 (Division by Zero)");
	}

	a[0] = r * pSquared / fValue;
	a[1] = 2 * s * pProduct / fValue;
	a[2] = k * complementSquared / fValue;
	ac[0] = (1.0 - r) * pSquared / fc;
	ac[1] = (1.0 - s) * 2 * pProduct / fc;
	ac[2] = (1.0 - k) * complementSquared / fc;

	c_matchRate[0] = (2.0 * ac[0] + ac[1]) / 2.0;
	c_matchRate[1] = 1.0 - c_matchRate[0];

	// a[0] is counted twice and a[1] once, then halved. Example: a = {0.5, 0.4, 0.1} gives 0.7.
	matchRate[0] = (2.0 * a[0] + a[1]) / 2.0;
	matchRate[1] = 1.0 - matchRate[0];

	c[0] = jValue * matchRate[0] + J * c_matchRate[0];
	c[1] = 1.0 - c[0];

	//chi-square terms weighted by 1 - jValue
	double e0 = c[0] * J;
	// e0 and e1 are zero when jValue is 1, or when c[0] is 0 or 1, and the divisions then yield
	// infinity or NaN.
	double e1 = c[1] * J;
	den = den + (J * c_matchRate[0] - e0) * (J * c_matchRate[0] - e0) / e0
	    + (J * c_matchRate[1] - e1) * (J * c_matchRate[1] - e1) / e1;

	//chi-square terms weighted by jValue
	e0 = c[0] * jValue;
	e1 = c[1] * jValue;
	return 2.0 * (den + (jValue * matchRate[0] - e0) * (jValue * matchRate[0] - e0) / e0
		      + (jValue * matchRate[1] - e1) * (jValue * matchRate[1] - e1) / e1);

    }

}
