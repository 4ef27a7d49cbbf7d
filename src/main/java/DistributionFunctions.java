/**
 * DistributionFunctions provides cdf and inverse utility functions for
 *   various distributions.
 */

public class DistributionFunctions {

    public final static double INV_PI = 0.3183098861837907;

    // initial guess for maximum value
    public final static double upperBound = 999.0;

    // default error in F cdf
    public final static double error = 0.5 * 1e-9;

    public final static boolean verbose = true;  //debug

    /**
     * Calculates the cumulative distribution function of the
     * F distribution where d1 is the first number of degrees of
     * freedom and d2 is the second in a ratio.
     */
    public static double fCdf(double x, int d1, int d2) {

	if (x < error)
	    return 1.0;

	if ((d1 <= 0) || (d2 <= 0)) return 1.0;

	double p, q, f, y, ratio;
	int inc;

	// With d1=5, 2*(5/2) is 4, which differs from 5, so i1 becomes 1. i1 and i2 are the base
	// degrees from which the loops below climb in steps of 2.
	int i1 = 2 * (d1 / 2);   //check for even values of d1 and d2
	if (i1 - d1 == 0)      //2 if even, 1 if odd
	    i1 = 2;
	else
	    i1 = 1;

	int i2 = 2 * (d2 / 2);
	if (i2 - d2 == 0)
	    i2 = 2;
	else
	    i2 = 1;


	ratio = x * d1 / d2;

	// p equals d2/(d2 + d1*x) and is the common factor in every term update.
	p = 1.0 / (1.0 + ratio);    //start series expansion

	// The four parity cases set the first term f and the partial sum q for the base degrees. With
	// d1=d2=2 and x=1, ratio is 1, p is 0.5 and q is 0.5, so no loop runs and 0.5 is returned.
	if (i1 == 1) {
	    if (i2 == 1)
		{
		    y = Math.sqrt(ratio);
		    f = INV_PI * p / y;
		    q = 2 * INV_PI * Math.atan(y);
		}
	    else {
		y = Math.sqrt(ratio * p);
		f = 0.5 * p * y / ratio;
		q = y;
	    }
	}
	else {
	    if (i2 == 1) {
		y = Math.sqrt(p);
		f = 0.5 * p * y;
		q = 1 - y;
	    }
	    else {
		f = p * p;
		q = p * ratio;
	    }
	}

	// Raises the second degrees from i2 to d2, rescaling f and extending q at each step.
	for (int i = i2 + 2; i <= d2; i += 2) {
	    f *= (1.0 + i1 / (i - 2.0)) * p;
	    q = (i1 == 1) ? q + f * (2.0 * ratio / p) / (i - 1.0) : (q + ratio) * p;
	}

	// Then raises the first degrees from i1 to d1, with inc equal to i + d2 - 2.
	for (int i = i1 + 2; i <= d1; i += 2) {
	    inc = i - 1 + d2 - 1;
	    f *= ratio * p * inc / (i - 2.0);
	    q -= 2.0 / p * f / inc;
	}

	if (q < 0.0)
	    q = 0.0;
	else if (q > 1.0)
	    q = 1.0;

	return 1.0 - q;
    }

    /**
     * Same series as fCdf for short degrees of freedom, returning
     * the clamped sum instead of its complement.
     */
    public static double fCdfShort(double x, short d1, short d2) {

	// Below error this returns 0.0, and the result is the clamped q itself rather than 1 - q.
	if (x < error)
	    return 0.0;

	if ((d1 <= 0) || (d2 <= 0)) return 1.0;

	double p, q, f, y, ratio;
	int inc;

	int i1 = 2 * (d1 / 2);
	if (i1 - d1 == 0)
	    i1 = 2;
	else
	    i1 = 1;

	int i2 = 2 * (d2 / 2);
	if (i2 - d2 == 0)
	    i2 = 2;
	else
	    i2 = 1;


	ratio = x * d1 / d2;

	p = 1.0 / (1.0 + ratio);

	if (i1 == 1) {
	    if (i2 == 1)
		{
		    y = Math.sqrt(ratio);
		    f = INV_PI * p / y;
		    q = 2 * INV_PI * Math.atan(y);
		}
	    else {
		y = Math.sqrt(ratio * p);
		f = 0.5 * p * y / ratio;
		q = y;
	    }
	}
	else {
	    if (i2 == 1) {
		y = Math.sqrt(p);
		f = 0.5 * p * y;
		q = 1 - y;
	    }
	    else {
		f = p * p;
		q = p * ratio;
	    }
	}

	for (int i = i2 + 2; i <= d2; i += 2) {
	    f *= (1.0 + i1 / (i - 2.0)) * p;
	    q = (i1 == 1) ? q + f * (2.0 * ratio / p) / (i - 1.0) : (q + ratio) * p;
	}

	for (int i = i1 + 2; i <= d1; i += 2) {
	    inc = i - 1 + d2 - 1;
	    f *= ratio * p * inc / (i - 2.0);
	    q -= 2.0 / p * f / inc;
	}

	if (q < 0.0)
	    q = 0.0;
	else if (q > 1.0)
	    q = 1.0;

	return q;
    }

    public static double cdfBounded(double x, double df1, double df2, double lambda) {

	if (x < 0)
	    return 0.0;
	if (x > upperBound)
	    return 1.0;

	return BetaFunctions.noncentralFCdf(x, df1, df2, lambda);

    }

    /**
     * Calculates an approximate cumulative distribution function of
     * the noncentral F distribution.
     */
    public static double fCdfApprox(double x, short df1, short df2, double lambda) {

	// Takes the cube root of df1*x/(df1+lambda), subtracts its approximate mean, divides by its
	// approximate standard deviation and returns the upper normal tail of that z.
	return 1.0 - NormalDistribution.standardNormalCdf(((1.0-2.0/(9.0*df2)) * Math.pow(df1*x / (df1+lambda),1/3.0) - (1.0-2*(df1+2.0*lambda)/(9.0*(Math.pow((df1+lambda),2))))) / Math.sqrt(2.0/9.0 *((df1+2.0*lambda)/(Math.pow((df1+lambda),2))) + 2.0/(9.0*df2)*Math.pow((df1/(df1+lambda)*x),(2/3.0))));


    }

    /**
     * Calculates the CDF of the F-distribution (using the fCdf method)
     *  with the first degrees of freedom adjusted for the
     *  noncentrality lambda.
     */
    public static double fCdfWithSampleSize(double x, double m, double n, double lambda) {

	// Lambda is folded into an effective first degrees ((m+lambda)^2/(m+2*lambda), truncated) and
	// a scale on x. With m=2 and lambda=2 that is 16/6 truncated to 2, and x is halved.
	return fCdf((m / (m + lambda)) * x, (int)(((m + lambda) * (m + lambda)) / (m + 2 * lambda)), (int)(n));

    }

    /**
     * Performs a binary-search for the critical value that corresponds
     * to the given probability.  This method uses exact values of the
     * cumulative distribution function to do a binary search for the X
     * which corresponds to the given probability.
     */
    public static double inverseFCdf(double p, double m, double n, double lambda) {

	if (p <= 0.0 || p >= 1.0) { //input probability out of range
	    return 0.0;
	}

	// Bisection over [0, upperBound] starting at 1/p. A probability below p moves the upper end
	// down to x, otherwise the lower end moves up, until the bracket is narrower than error.
	double upper = upperBound, lower = 0, x = 1.0 / p;
	double prob;

	int num = (int)(n);
	// den is passed to fCdf as the first degrees and num as the second, with the same adjustment
	// as fCdfWithSampleSize.
	int den = (int)(((m + lambda) * (m + lambda)) / (m + 2 * lambda));

	while (Math.abs(upper - lower) > error)
	    {

		prob = fCdf(x, den, num);

		if (prob < p)
		    upper = x;  //binary search
		else
		    lower = x;

		x = 0.5 * (upper + lower);

	    }

	return x;

    }

    public static double findNoncentrality(double p, double df1, double df2) {

	if (p <= 0.0 || p >= 1.0) { //input probability out of range
	    return 0.0;
	}
	// The searched value is the first argument of noncentralFCdf with lambda fixed at 0, starting
	// from 3.0, so that its upper tail meets p.
	double upper = upperBound, lower = 0, x = 3.0;
	double prob;

	while (Math.abs(upper - lower) > error)
	    {

		prob = 1.0 - BetaFunctions.noncentralFCdf(x, df1, df2, 0.0);

		if (prob < p)
		    upper = x;  //binary search
		else
		    lower = x;

		x = 0.5 * (upper + lower);

	    }

	return x;

    }

    public static double findNoncentralityWithParams(double p, double df1, double df2, double lambda) {

	if (p <= 0.0 || p >= 1.0) { //input probability out of range
	    return 0.0;
	}
	double upper = upperBound, lower = 0, x = 3.0;
	double prob;

	while (Math.abs(upper - lower) > error)
	    {

		prob = 1.0 - BetaFunctions.noncentralFCdf(x, df1, df2, lambda);

		if (prob < p)
		    upper = x;  //binary search
		else
		    lower = x;

		x = 0.5 * (upper + lower);

	    }

	return x;

    }

    public static double findRecipRoot(double p, int d1, int d2) {

	if (p <= 0.0 || p >= 1.0) { //input probability out of range
	    return 0.0;
	}

	double upper = upperBound, lower = 0, x = 1.0 / p;
	double prob;

	while (Math.abs(upper - lower) > error)
	    {

		// Same bracket and stopping rule as inverseFCdf, but on the unadjusted integer degrees.
		prob = fCdf(x, d1, d2);

		if (prob < p)
		    upper = x;  //binary search
		else
		    lower = x;

		x = 0.5 * (upper + lower);

	    }

	return x;

    }

    /**
     * Variant of fCdf without input checks; for even d1 the first
     * series is summed in closed form.  The result is clamped to [0,1].
     */
    public static double fCdfClamped(double x, int d1, int d2) {

	double p, q, f, y, ratio;
	int inc;

	// Parity without branches: d1=5 gives 4-5+2 = 1 and d1=4 gives 4-4+2 = 2.
	int i1 = 2 * (d1 / 2) - d1 + 2;   //2 if even, 1 if odd
	int i2 = 2 * (d2 / 2) - d2 + 2;

	ratio = x * d1 / d2;

	// Here q holds 1/(1+ratio) and p holds the partial sum, the reverse of fCdf.
	q = 1.0 / (1.0 + ratio);

	if (i1 == 1) {
	    if (i2 == 1)
		{
		    y = Math.sqrt(ratio);
		    f = 0.3183098862 * q / y;
		    p = 2 * 0.3183098862 * Math.atan(y);
		}
	    else {
		y = Math.sqrt(ratio * q);
		f = 0.5 * q * y / ratio;
		p = y;
	    }
	}
	else {
	    if (i2 == 1) {
		y = Math.sqrt(q);
		f = 0.5 * q * y;
		p = 1 - y;
	    }
	    else {
		f = q * q;
		p = q * ratio;
	    }
	}

	if (i1 == 1) {
	    for (int i = i2 + 2; i <= d2; i += 2) {
		f *= (1.0 + 1.0 / (i - 2)) * q;
		p += f * (2.0 * ratio / q) / (i - 1);
	    }
	}
	else {
	    // For even d1 the d2 loop is replaced by a geometric sum. With d1=2, d2=4 and x=1: ratio
	    // is 0.5, q is 2/3, y is 2/3, and p = 2/9 + 1/3 = 5/9, the same value fCdf's loop reaches
	    // for its q.
	    y = Math.pow(q, (int)((d2 - 1) / 2));
	    f *= y * d2 / i2;
	    p = p * y + ratio * q * (y - 1.0) / (q - 1.0);
	}

	for (int i = i1 + 2; i <= d1; i += 2) {
	    inc = i - 1 + d2 - 1;
	    f *= ratio * q * inc / (i - 2);
	    p -= 2.0 / q * f / inc;
	}

	if (p < 0.0)
	    return 0.0;
	else if (p > 1.0)
	    return 1.0;

	return p;
    }

	/**
	 * Width at which the bisections below stop; LARGE_VALUE is their upper bracket.
	 */
	public static final double TOLERANCE=0.0000000000001;
	public static final double LARGE_VALUE=99999.0;
	public static final double LOG_SQRT_PI=StrictMath.log(StrictMath.sqrt(Math.PI));
	public static final double INV_SQRT_PI=1.0/StrictMath.sqrt(Math.PI);
	/**
	 * safeExp flushes exponents below -25 to zero, and chiSquareCdf switches to log-space sums
	 * when a exceeds 25.
	 */
	public static final double EXP_CUTOFF=25;
	public static final double SQRT_2PI=2.5066282746310007;
	public static final double LOG_PI=1.1447298858494002;

	public static double safeExp(double x) 
	{
		return (x < -EXP_CUTOFF) ? 0.0 : Math.exp(x);
	}

	public static double incompleteBetaCdf(double x, double a, double b)
	{
		return BetaFunctions.noncentralChiSquareCdf(x, a, b);
	}

	public static double approxFCdf(double x, short df1, double df2)
	{
		double v1 = df1;
		double v2 = df2;
		double o = v1+v2;
		double p = v2/(v1+v2);
		double a = x/(1+p);
		double b = o/(1+p);
		double y = 2*x/(1+p);
		double v = 2*o/(1+p)-1;
		// z compares the square roots of the scaled statistic 2x/(1+p) and the scaled degrees
		// 2o/(1+p) - 1, and its normal cdf is returned.
		double z = Math.sqrt(y)-Math.sqrt(v);
		z = NormalDistribution.standardNormalCdf(z);
		return z;
	}
	
	public static double chiSquareCdf(double chi2, double f)
	{
		double s2;
		double ce;
		double cf;
		double s1;
		// The sum built below is the upper tail. For f=2 and chi2=2, a is 1 and the result is
		// e^-1, about 0.368; chi2 <= 0 or f < 1 gives 1.0.
		if (chi2 <= 0 || f < 1)
		{
			return 1.0;
		}
		double a = 0.5 * chi2;
		boolean even = (2.0 * Math.floor(f/2.0) == f);
		double y = 0.0;
		if (f >= 1)
		{
			y = safeExp(-a);
		}
		if (even)
		{
			s1 = y; 
		}
		else
		{
			// The odd start is the two-sided normal tail, which is the tail for one degree of
			// freedom.
			s1 = 2.0 * NormalDistribution.standardNormalCdf(-StrictMath.sqrt(chi2));  
		}

		if (f > 2) 
		{
			// chi2 is reused as the loop limit (f-1)/2, and ce then steps by 1 from 1 or 0.5.
			chi2 = 0.5 * (f - 1.0);
			if (even)
			{
				ce = 1.0; 
			}  
			else  
			{	  
				ce = 0.5;		
			}
			// For large a the terms are built in log space, with cf accumulating the log of the
			// denominator product, so large powers of a are never formed directly.
			if (a > EXP_CUTOFF)
			{
				if (even)
				{
					cf = 0;	  
				}  
				else  
				{	  
					cf = LOG_SQRT_PI;		
				}
				double e = StrictMath.log(a);
				while (ce <= chi2)
				{	  
					cf = StrictMath.log(ce) + cf;
					s1 = s1 + safeExp(e * ce - a - cf);
					ce++;
				}
				return s1;
			}
			else
			{
				if (even)
				{
					cf = 1.0;
				}
				else
				{
					cf = INV_SQRT_PI/StrictMath.sqrt(a);
				}
				s2 = 0.0;
				while (ce <= chi2)
				{
					// Each term is the previous one times a/ce, so s2 sums a^ce over the rising
					// product and is scaled by y = e^-a only once, at the end.
					cf = cf * (a/ce);
					s2 = s2 + cf;
					ce++;
				}
				s1 = s1 + s2 * y;	  
				return s1; 
			}
		}
		return s1;
	}

	public static double chiSquareQuantile(double x, double df) {
		return inverseCdfQuantile(x, df);
	}

	public static double fCdfIntegerDf(double df, short x) 
	{
		return inverseCdfQuantile(df, (double)x);
	}

	public static double inverseCdfQuantile(double y, double a)
	{
		double dl = 0;
		double dm = LARGE_VALUE;
		if (y <= 0)
		{
			return dm;
		}     
		else if (y >= 1.0)
		{
			return 0.0;
		}
		// Bisection on [0, LARGE_VALUE] from the start a/sqrt(y). A y at or below 0 gives
		// LARGE_VALUE, and a y at or above 1 gives 0.0.
		double ga = a / Math.sqrt(y);
		// bisection on [dl, dm]
		while (dm - dl > TOLERANCE)
		{
			if (1.0 - incompleteBetaCdf(ga, a, 0.0) < y)
			{
				dm = ga;
			}
			else
			{
				dl = ga;
			}
			ga = 0.5 * (dm + dl);
		}    
		return ga;	    
	}

	public static double inverseBetaQuantile(double y, double a, double b)
	{
		double dl = 0.0;
		double dm = LARGE_VALUE;
		// y is flipped first, so a caller's 0.95 is searched as an upper-tail value of 0.05.
		y = 1.0 - y;
		if (y <= 0)
		{
			return dm;
		}    
		else if (y >= 1)
		{
			return 0.0;
		}    
		double g = a / Math.sqrt(y);
		while (dm - dl > TOLERANCE)
		{
			if (1.0 - incompleteBetaCdf(g, a, b) < y)
			{
				dm = g;
			}
			else
			{
				dl = g;
			}
			g = 0.5 * (dm + dl);
		}    
		return g;
	}

	public static double inverseApproxFQuantile(double y, short df1, double df2)
	{
		double dl = 0.0;
		double dm = LARGE_VALUE;
		double a = df1;
		y = 1.0 - y;
		if (y <= 0.0) 
		{
			return dm;
		}
		else if (y >= 1.0)
		{
			return 0.0;
		}
		double ga = a/StrictMath.sqrt(y); 
		while ((dm-dl) > TOLERANCE)
		{
			if (1.0 - approxFCdf(ga, df1, df2) < y)
			{
				dm = ga;
			}
			else
			{
				dl = ga;
			}
			ga = 0.5 * (dm + dl);
		}
		return ga;
	}

	public static double fUpperTail(double x, double v1, double v2)
	{
		double p2 = v1+v2;
		double p3 = v2/(v1+v2);
		double p4 = x/(1+p3);
		// x and the degrees are both divided by 1 + v2/(v1+v2). With v1=v2=2 that factor is 1.5,
		// so x/1.5 is tested against about 2.67 degrees, which takes the odd branch in
		// chiSquareCdf.
		double prob = 1-chiSquareCdf(p4, p2/(1+p3));
		return prob;
	}

	public static double betaUpperTail(double x, double alpha, double beta)
	{
		double prob = 1-incompleteBetaCdf(x, alpha, beta);
		return prob;
	}
}
