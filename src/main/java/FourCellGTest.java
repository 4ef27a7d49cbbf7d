/**
 * Builds a test whose base statistic comes from a threshold model. getDefault sets up three
 * per-category values k = (c, uValue·c, -c), with c scaled from gValue. solveWeights then finds
 * the threshold wc where a MixtureModel built from k, sd q=√(1-gValue) and the weights h is zero,
 * using Brent's method. Upper-tail normal probabilities beyond wc become normalised weights, which
 * are turned into ratios ga and gb of the third weight. These feed the same sa/sb/sc split that
 * ThreeCellGTest uses, and getDefault returns 2·(Σσ·ln(σ/σTotal) - σTotal·logHalf). The inherited
 * scale field is set as a side effect.
 */
public class FourCellGTest extends FdrModel
{
	/**
	 * frequency goes to pValue, heritability to gValue, dominance to uValue and upperTail to
	 * mValue. Moments are computed before getDefault reads them.
	 */
	public FourCellGTest(double frequency, double heritability, double dominance, double upperTail)
	{
		useKModel=true;
		this.weight=1;
		pValue=frequency;
		gValue=heritability;
		uValue=dominance;
		mValue=upperTail;
		computeMoments();
		baseValue=getDefault();
		active=true;
		multiplier=3;
		flagged=true;
		label=new StringBuffer().append("\nSelected Test: ").append(TestCatalog.getTestName(3)).append("\n Degrees of Freedom= ").append(weight)
			.append("\n").append(TestCatalog.getParameterDescription(2)).append("= ").append(pValue).append("\n").append(TestCatalog.getParameterDescription(3)).append("= ")
			.append(gValue).append("\n").append(TestCatalog.getParameterDescription(4)).append("= ").append(uValue).append("\n").append(TestCatalog.getParameterDescription(8))
			.append("= ").append(mValue).append("\n\n").toString();
	}

	public double getDefault()
	{
		double q = 1.0-gValue;
		q = Math.sqrt(q);
		double[] h = new double[3];
		h[0] = pSquared;
		h[1] = 2*pProduct;
		h[2] = complementSquared;
		double a = 1.0+uValue*(complementP-pValue);
		double b = 2.0*pProduct*uValue;
		// Worked example: gValue=0.1, uValue=0 and pProduct=0.25 give a=1, b=0 and
		// c=√(0.1/0.5)≈0.447.
		double c = gValue/(2.0*pProduct*a*a + b*b);
		c = Math.sqrt(c);
		double[] k = new double[3];
		k[0] = c;
		k[1] = uValue*c;
		k[2] = -c;
		double[] g = solveWeights(k, q, h);
		// Dividing by the third weight fixes that category at 1 in p and in the ratios below.
		double ga = g[0]/g[2];
		double gb = g[1]/g[2];
		double p = ga*pSquared+gb*2*pProduct+complementSquared;
		double sa = 4*pSquared*pProduct*(gb+ga)/(2*p);
		double sb = 4*complementSquared*pProduct*(gb+1)/(2*p);
		double sc = 4*pSquared*complementSquared*(ga+2*gb+1)/(4*p);
		double sra = ga/(gb+ga);
		double srb = gb/(gb+ga);
		double ssa = gb/(gb+1);
		double ssb = 1/(gb+1);
		double sca = ga/(ga+2*gb+1);
		double scb = 2*gb/(ga+2*gb+1);
		double scc = 1/(ga+2*gb+1);
		double sigmaA = sa*sra+sb*ssa+2*sc*sca+sc*scb;
		double sigmaB = sa*srb+sb*ssb+2*sc*scc+sc*scb;
		double sigmaTotal = sigmaA+sigmaB;
		scale = sa+sb+sc;
		// scale is only current after getDefault has run, and the constructor stores the result in
		// baseValue.
		return 2*(sigmaA*Math.log(sigmaA/sigmaTotal)+sigmaB*Math.log(sigmaB/sigmaTotal)-sigmaTotal*logHalf);
	}
	
	private double[] solveWeights(double[] k, double q, double[] h) 
	{
		MixtureModel mixtureModel = new MixtureModel(true, k, q, h, mValue);
		double u = 0.0;
		double s = 0.0;
		double[] f = new double[3];
		for (int i=0; i< 3; i++)
		{
			u = u + h[i]*k[i];
		}
		// The Brent search is bracketed at ±1 around u plus the upper mValue quantile, where u is
		// the h-weighted mean of k.
		double zs = NormalDistribution.normalQuantile(1.0-mValue);
		double x1 = u + zs - 1.0;
		double x2 = u + zs + 1.0;
		double wc = RootSolver.brentRoot(x1,x2,mixtureModel, 0.00000000001);
		for (int i=0; i< 3; i++)
		{
			// f[i] is P(N(k[i], q) > wc), and the three values are rescaled below to sum to 1.
			f[i] = 1.0-NormalDistribution.standardNormalCdf((wc-k[i])/q);
			s += f[i];
		}
		for (int i=0; i< 3; i++)
		{
			f[i] /= s;
		}
		return f;
	}
}
