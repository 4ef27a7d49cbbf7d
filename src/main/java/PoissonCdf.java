/**
 * PoissonCDF provides methods necessary to compute approximate cdf
 * values for the  Poisson Distribution.
 *
 */

public class PoissonCdf {

    private double shape;
    private double logGamma;

    public PoissonCdf(double shape) {
	this.shape = shape;
	// The log-gamma of shape is computed once here and reused for every x.
	logGamma = GammaFunctions.logGamma(this.shape);
    }

    private double gammaContinuedFraction(double p) {

	double sum, num, den, aj, val, delta;

	den = p - shape + 1.0;
	num = den;
	sum = 0.0;
	val = num;

	for (int i = 1; i < 1000; i++) {

	    den += 2.0;
	    aj = (shape - i) * i;
	    sum = 1.0 / (aj * sum + den);
	    num = aj / num + den;
	    delta = num * sum;
	    val *= delta;

	    if (Math.abs(delta - 1.0) < 1e-08)
		break;

	}

	return val;

    }

    private double gammaSeries(double p) {

	double sum = 0.0, num = 1.0 / shape, den = shape;

	for (int i = 0; i < 1000; i++) {
	    sum += num;
	    den += 1.0;
	    num *= p / den;

	    if (Math.abs(num - sum) <= 1e-08)
		break;

	}

	return sum;

    }


    /**
     * Returns the CDF of the Poisson distribution, i.e. P(x<X)
     */
    public double cdf(double x) {

	double answer;

	// Math.log(0) is negative infinity, so x = 0 returns directly.
	if (x == 0.0)   //short-cut
	    return 0.0;

	// Computed in log form so that x^shape and the gamma function do not overflow.
	double gammaCF = Math.exp(shape * Math.log(x) - x - logGamma);

	// The series is used below shape + 1 and the continued fraction above it. Both stop at 1e-8 or
	// after 1000 steps.
	if (x - 1.0 < shape)
	    answer = gammaSeries(x) * gammaCF;  //approximate cdf of poisson
	else
	    answer = 1.0 - gammaCF / gammaContinuedFraction(x);

	return answer;

    }

}
