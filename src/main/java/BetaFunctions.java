/**
 * Static methods for the beta density, the incomplete beta function and the
 * noncentral beta, F and chi-square distribution functions.
 */
public final class BetaFunctions
{
	/**
	 * Returns the value of the beta density with shape parameters a and b at x.
	 */
	public static double betaDensity(double a, double b, double x)
	{
		// The density is built in log space and then exponentiated, as exp((a-1)·ln x +
		// (b-1)·ln(1-x) - ln B(a,b)); an x below 0 or above 1 makes a logarithm NaN.
		double gb = GammaFunctions.logBeta(a, b);
		double y = Math.exp((Math.log(x) * (a - 1) + Math.log(1.0 - x)
				* (b - 1) - gb));
		return y;
	}

	/**
	 * Series expansion of the beta cdf.
	 */
	private static double incompleteBetaSmall(double x, double a, double b)
	{
		// These are the logarithms of two thresholds: 5e-17 is the precision target for the
		// series, and 1e-22 is the size below which a term counts as underflow.
		double epsilonLog = Math.log(5.e-17);
		double underFlowLog = Math.log(1.e-22);
		double X = x;
		double A = a;
		double B = b;
		double prep;
		boolean swap = false;

		// When x lies above the mean a/(a+b), the series runs on 1-x with a and b exchanged. The
		// series gives the upper tail of its own arguments, so only the exchanged one is the cdf.
		if ((A / (A + B)) < X)
		{
			swap = true;
			X = 1 - X;
			A = b;
			B = a;
		}
		// When (A+B)·X/(A+1) is this small, only the leading term X^A/(A·B(A,B)) counts, so prep
		// is 1 minus that term; it becomes exactly 1 when X is 0 or the term underflows.
		if (((A + B) * X / (A + 1)) < 5.e-17)
		{
			prep = A * Math.log(Math.max(X, 1.e-22)) - Math.log(A)
					- GammaFunctions.logBeta(A, B);
			if ((prep > underFlowLog) && (X != 0))
			{
				prep = -(Math.exp(prep) - 1.0);
			}
			else
			{
				prep = 1.0;
			}
		}
		else
		{
			// Abig is the fractional part of B, or 1 when B is an integer; the first series uses
			// Abig, and the loop below steps the shape up from Abig to B.
			double Abig = B - Math.floor(B);
			if (Abig == 0.0)
			{
				Abig = 1.;
			}
			// D starts as the log of the leading term X^A/(A·B(Abig,A)); if it is below the
			// underflow log, S stays 0.
			double D = A * Math.log(X) - GammaFunctions.logBeta(Abig, A) - Math.log(A);
			double S = 0.0;
			if (D >= underFlowLog)
			{
				S = Math.exp(D);
				D = S * A;
				if (Abig != 1.0)
				{
					// The term count is the power of X needed to fall below 5e-17, with a floor of
					// 4; for example, X=0.1 gives -37.5/-2.30, which truncates to 16 terms.
					int rPrep = (int) Math.max((epsilonLog / Math.log(X)), 4.0);
					for (int r = 1; r <= rPrep; r++)
					{
						// Each pass multiplies in (r-Abig)·X/r, and dividing by A+r gives the r-th
						// series term.
						D *= (r - Abig) * X / r;
						S += D / (A + r);
					}
				}
			}

			if (B > 1.0)
			{
				// R is the log of the first step-up term X^A·(1-X)^B/(B·B(A,B)); w counts whole
				// factors of 1e-22 in it, and U holds the term scaled up by 1e22^w so that it does
				// not underflow.
				double R = (A) * Math.log(X) + B * Math.log(1.0 - X)
						- GammaFunctions.logBeta(A, B) - Math.log(B);
				int w = (int) Math.max((R / underFlowLog), 0.0);
				double U = Math.exp(R - w * underFlowLog);
				double im = 1.0 / (1.0 - X);
				D = (B * im) / (A + B - 1.0);
				double E = 0.0;
				// The number of step-up terms is floor(B), less one when B is an integer; for
				// example, B=3.5 gives 3 and B=3 gives 2.
				int nm = (int) (B);
				if (B == nm)
				{
					nm = nm - 1;
				}
				for (int r = 1; r <= nm; r++)
				{
					// The loop stops early once the term ratio D is no longer above 1 and the
					// current term is under 5e-17 of the sum E.
					if ((D <= 1.0) && ((U / 5.e-17) <= E))
					{
						break;
					}
					U = (B - r + 1.) * im * U / (A + B - r);
					// A term that grows past 1 gives back one 1e-22 factor, and only terms with no
					// scale factor left (w of 0) are added to E.
					if (U > 1.0)
					{
						w--;
						U *= 1.e-22;
					}
					if (w == 0)
					{
						E += U;
					}
				}
				S = S + E;
			}
			prep = Math.max(Math.min(1.0 - S, 1.0), 0.0);
		}
		return swap ? prep : 1.0 - prep;
	}

	/**
	 * Sums a Poisson(lam/2) mixture of central beta cdfs I_x(a+j, b). It returns 0 for negative
	 * lam, for a non-positive a or b, and for x<=0, and it returns 1 for x>=1.
	 */
	public static double noncentralBetaCdf(double x, double a, double b,
			double lam)
	{
		if ((lam < 0.0) || (a <= 0.0) || (b <= 0.0))
		{
			return 0.0;
		}

		if (x <= 0)
		{
			return 0.0;
		}
		if (x >= 1.0)
		{
			return 1.0;
		}

		double t = lam / 2.;
		// Poisson indices more than 7 standard deviations below the mean are skipped; for example,
		// lam=200 gives t=100 and vmax=floor(100-70)=30.
		double vmax = Math.floor(Math.max((t - 7.0 * Math.sqrt(t)), 0.0));
		double bta = (a + vmax);
		double tmp1 = GammaFunctions.logGamma(bta) + GammaFunctions.logGamma(b)
				- GammaFunctions.logGamma(bta + b);
		double tmp2 = incompleteBetaSmall(x, bta, b);
		// te is x^bta·(1-x)^b/(bta·B(bta,b)), which is the amount the beta cdf drops when its
		// first shape grows by 1; tmp1 is ln B(bta,b).
		double te = Math.exp((bta) * Math.log(x) + (b) * Math.log(1.0 - x)
				- tmp1 - Math.log(bta));
		double om;
		// om is the Poisson probability at index vmax, e^-t·t^vmax/vmax!, which reduces to e^-t
		// when vmax is 0.
		if (bta > a)
		{
			om = Math.exp(-t + vmax * Math.log(t)
					- GammaFunctions.logGamma(vmax + 1.0));
		}
		else
		{
			om = Math.exp(-t);
		}
		// Poisson weight not yet accumulated
		double remain = 1.0 - om;
		double cdf = om * tmp2;
		int mLast = (int) vmax;

		do
		{
			// Each pass moves to the next index: tmp2 becomes I_x(a+m, b), te takes the ratio
			// x(a+b+m-1)/(a+m), and om takes the ratio t/m.
			mLast++;
			tmp2 -= te;
			te *= x * (a + b + mLast - 1.0) / (a + mLast);
			om *= t / mLast;
			remain -= om;
			cdf += tmp2 * om;
		}
		while (((tmp2 - te) * remain > 1.e-9) && (mLast < 100.0 + vmax));
		return cdf;
	}

	// -------------------------------------------------------
	// noncentral F cdf
	public static double noncentralFCdf(double x, double df1, double df2,
			double lam)
	{

		if ((df1 <= 0.0) || (df2 <= 0.0) || (lam < 0.0))
		{
			return 0;
		}

		if (x < 0)
		{
			return 0;
		}

		// The F value is mapped to a beta variate z = f2/(1+f2); for example, df1=2, df2=4 and x=2
		// give f2=1 and z=0.5, with shapes 1 and 2.
		double f2 = (df1 / df2) * x;
		double f3 = 1 + f2;
		double z = f2 / f3;

		return noncentralBetaCdf(z, df1 / 2, df2 / 2, lam);
	}

	// -------------------------------------------------------
	// noncentral chi squared cdf
	public static double noncentralChiSquareCdf(double x, double f, double t)
	{
		// t becomes the Poisson mean; a holds each Poisson probability e^-t·t^j/j!, and poissonSum
		// holds their running total.
		t = 0.5 * t;
		if (x <= 0.0)
		{
			return 0.0;
		}
		else
		{
			double a;
			double poissonSum = a = Math.exp(-t);
			double cx = 0.5 * x;
			double nu = 0.5 * f;
			double xnu = f - x;
			double b;
			// The approximation is used only when nu exceeds 1.25e15 and x/2 lies within a
			// relative 1e-8 of nu; otherwise b is the exact term (x/2)^nu·e^(-x/2)/Γ(nu+1).
			if ((nu * 1.0e-16) > 0.125
					&& Math.abs((cx - nu)) < Math.sqrt(1.0e-16) * nu)
			{
				double xx = 1.0 - (cx - nu);
				xx = (2.0 - (cx - nu) / (nu + 1.0)) * xx;
				xx = Math.exp(xx) / Math.sqrt(2.0 * Math.PI * (nu + 1.0));
				b = xx;
			}
			else
			{
				b = Math.exp(nu * Math.log(cx) - cx - GammaFunctions.logGamma(nu + 1.0));
			}
			double ncdf = poissonSum * b;
			int done = 0;
			double nj = f + 2.0;
			int jr = 1;
			double nxn = xnu + 2.0;
			// sum Poisson-weighted central terms until they become negligible
			while (done == 0)
			{
				// While nxn is not positive, the inner body runs once per outer pass; after that,
				// done is set and the inner loop repeats until b·x/nxn falls to 1e-12 or below, or
				// jr passes 10000.
				if (nxn > 0.0)
				{				
					done = 1;
				}

				do
				{
					a *= t / jr;
					poissonSum += a;
					// Each step adds poissonSum·b, where b takes the ratio x/(f+2j); so ncdf is
					// the sum, over j, of P(N<=j)·b_j.
					b *= x / nj;
					ncdf += poissonSum * b;
					jr++;
					nj += 2.0;
					nxn += 2.0;
				}
				while ((done != 0 || jr > 10000) && !(b * x / nxn <= 1.0e-12) && jr <= 10000);				
				
			}
			return ncdf;

		}
	}
}
