public class DistributionFunctions2
{
	public static final double TOLERANCE=0.0000000000001;
	public static final double LARGE_VALUE=99999.0;
	public static final double LOG_SQRT_PI=StrictMath.log(StrictMath.sqrt(Math.PI));
	public static final double INV_SQRT_PI=1.0/StrictMath.sqrt(Math.PI);
	public static final double EXP_CUTOFF=25;
	public static final double SQRT_2PI=2.5066282746310007;
	public static final double LOG_PI=1.1447298858494002;

	public static double safeExp(double x) 
	{
		// Below -25 this returns exactly 0 instead of a tiny positive value.
		return (x < -EXP_CUTOFF) ? 0.0 : Math.exp(x);
	}

	public static double incompleteBetaCdf(double x, double a, double b)
	{
		return BetaFunctions.noncentralChiSquareCdf(x, a, b);
	}

	/**
	 * Uses p = df2/(df1+df2), scales x and df1+df2 by 1/(1+p), and feeds sqrt(y) - sqrt(v) to the
	 * normal cdf.
	 */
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
		double z = Math.sqrt(y)-Math.sqrt(v);
		z = NormalDistribution.standardNormalCdf(z);
		return z;
	}
	
	/**
	 * Returns the upper tail P(X > chi2); it returns 1.0 when chi2 <= 0 or f < 1. Example: f=2 and
	 * chi2=2 give exp(-1) ≈ 0.368.
	 */
	public static double chiSquareCdf(double chi2, double f)
	{
		double s2;
		double ce;
		double cf;
		double s1;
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
			s1 = 2.0 * NormalDistribution.standardNormalCdf(-StrictMath.sqrt(chi2));  
		}

		if (f > 2) 
		{
			// chi2 is reused as the term limit (f-1)/2, since a already holds half the statistic.
			chi2 = 0.5 * (f - 1.0);
			if (even)
			{
				ce = 1.0; 
			}  
			else  
			{	  
				ce = 0.5;		
			}
			// For a above 25 the terms are built in log space, so the running factorial and power
			// do not overflow.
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

	/**
	 * Bisects on [0, 99999] until the width is below 1e-13. y <= 0 returns 99999 and y >= 1
	 * returns 0. The first probe a/sqrt(y) is not a midpoint.
	 */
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
		// y is flipped before the range checks, so y <= 0 here means the input was 1 or more.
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
		// The F tail is mapped to chiSquareCdf at x/(1+p3) with (v1+v2)/(1+p3) degrees of freedom,
		// where p3 = v2/(v1+v2).
		double prob = 1-chiSquareCdf(p4, p2/(1+p3));
		return prob;
	}

	public static double betaUpperTail(double x, double alpha, double beta)
	{
		double prob = 1-incompleteBetaCdf(x, alpha, beta);
		return prob;
	}
}
