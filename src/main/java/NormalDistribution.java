/**
 * standardNormalCdf approximates the standard normal cdf with two polynomials in |x|/2 and
 * saturates beyond |x|=6. normalQuantile inverts it by bisection on [-6, 6].
 */
public class NormalDistribution
{
	public static final double TOLERANCE = 0.0000000000001;
	public static final double RANGE_LIMIT = 6.0;

	public NormalDistribution()
	{
	}

	public static double standardNormalCdf(double x)
	{
		double v = 0.0;
		// At x=0, v is 0, so the return gives exactly 0.5.
		if (x == 0.0)
		{
			v = 0.0;
		}
		else
		{
			double y = 0.5 * Math.abs(x);
			if (y >= 3.0)
			{
				v = 1.0;
			}
			else if (y < 1.0)
			{
				double w = y*y;
				v = ((((((((0.000124818987 * w - 0.001075204047) * w +0.005198775019) * w - 0.019198292004) * w +0.059054035642) * w - 0.151968751364) * w +
					0.319152932694) * w - 0.531923007300) * w + 0.797884560593) * y * 2.0;
			}
			else
			{
				y = y - 2.0;
				v = (((((((((((((-0.000045255659 * y + 0.000152529290) * y -0.000019538132) * y
					- 0.000676904986) * y + 0.001390604284) * y - 0.000794620820) * y
					- 0.002034254874) * y + 0.006549791214) * y - 0.010557625006) * y
					+ 0.011630447319) * y - 0.009279453341) * y + 0.005353579108) * y
					- 0.002141268741) * y + 0.000535310849) * y + 0.999936657524;
			}
		}
		// v is the mass between -|x| and |x|, and it is split symmetrically: (1+v)/2 for positive
		// x and (1-v)/2 otherwise.
		return x > 0.0 ? (v + 1.0) * 0.5 : (1.0 - v) * 0.5;
	}

	public static double normalQuantile(double q) 
	{
		double lowend = -6.0;
		double highend = 6.0;
		double cur = 0.0;
		double cdf;
		
		// Probabilities of 0, 1 or outside that range return 0, not an infinite quantile.
		if (q <= 0.0 || q >= 1.0) return 0.0;
		
		// It takes about 47 halvings to narrow a width of 12 to 1e-13; this relies on the cdf
		// being non-decreasing.
		while((highend - lowend) > TOLERANCE)
		{
				cdf = standardNormalCdf(cur);
				if (cdf > q) highend = cur;    
				else lowend = cur;
						
				cur = 0.5*(highend + lowend);
		}
		return cur;
    }

}
