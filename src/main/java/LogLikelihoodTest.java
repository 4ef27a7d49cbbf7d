/**
 * The <code>LogLikelihoodTest</code> represents the log-likelihood ratio
 *   test.
 *
 */

public class LogLikelihoodTest extends FdrModel {

    /**
     * Constructor requiring all test parameters as inputs
     */
    public LogLikelihoodTest (double s, double r, double p) {

	super();

	useKModel = true;

	weight = 2.0;

	rVariance = r;
	sVariance = s;
	pValue = p;

	computeMoments();

	// baseValue needs computeMoments to have set pSquared, pProduct and complementSquared first.
	baseValue = getDefault();

	active = true;

	multiplier = 3;

	flagged = true;

	label = "\nSelected Test: "+TestCatalog.getTestName(1)+
	    "\nDegrees of Freedom="+weight+
	    "\n"+TestCatalog.getParameterDescription(0)+"= "+sVariance+
	    "\n"+TestCatalog.getParameterDescription(1)+"= "+rVariance+
	    "\n"+TestCatalog.getParameterDescription(2)+"= "+pValue+"\n\n";

    }

    /**
     * getDefault computes the log-likelihood ratio statistic
     */
    public double getDefault() {

	// q is the shared normalizer, so a, b and c are group weights divided by the same total.
	double q = rVariance * pSquared +
	    2 * pProduct * sVariance + complementSquared;

	// A zero variance makes some proportion below 0, and 0 * Math.log(0) is NaN in Java, so the
	// returned statistic becomes NaN.
	double a = 4.0 * pSquared * pProduct
	    * (sVariance + rVariance)
	    / (2.0 * q);

	double b = 4 * complementSquared * pProduct *
	    (sVariance + 1.0) / (2.0 * q);

	double c = 4.0 * pSquared * complementSquared *
	    (rVariance + 2 * sVariance + 1.0) / (4.0 * q);

	// Each group's proportions sum to 1. With rVariance = sVariance = 1 they are 0.5, 0.5, 0.5,
	// 0.5, 0.25, 0.5 and 0.25, equal to the null weights subtracted below, so the statistic is
	// about 0.
	double ra = rVariance / (sVariance + rVariance);
	double sa = sVariance / (sVariance + rVariance);
	double rb = sVariance / (sVariance + 1.0);
	double db = 1.0 / (sVariance + 1.0);
	double rc = rVariance / (rVariance + 2 * sVariance + 1.0);
	double tc = 2.0 * sVariance / (rVariance + 2 * sVariance + 1.0);
	double uc = 1.0 / (rVariance + 2 * sVariance + 1.0);

	// scale is stored as a side effect and holds the total weight a + b + c.
	scale = a + b + c;

	// logHalf and logQuarter are ln 0.5 and ln 0.25 to seven digits, matching the 0.5 and
	// 0.25 weights they multiply.
	return 2.0 * (a * ra * Math.log(ra) +
		      a * sa * Math.log(sa) +
		      b * rb * Math.log(rb) +
		      b * db * Math.log(db) +
		      c * rc * Math.log(rc) +
		      c * tc * Math.log(tc) +
		      c * uc * Math.log(uc) -
		      (a * 0.5 * logHalf +
		       a * 0.5 * logHalf +
		       b * 0.5 * logHalf +
		       b * 0.5 * logHalf +
		       c * 0.25 * logQuarter +
		       c * 0.5 * logHalf +
		       c * 0.25 * logQuarter));

    }

}
