/**
 * getDefault forms a normaliser p from the moments, weighted by rVariance and sVariance. It splits
 * three amounts sa, sb and sc between two groups using ratio pairs, and returns 2·(Σσ·ln(σ/σTotal)
 * - σTotal·logHalf); it also sets the inherited scale. The constructor stores that value as
 * baseValue, after computeMoments.
 */
public class ThreeCellGTest extends FdrModel
{
	/**
	 * Arguments are stored under other names: riskOneCopy goes to sVariance, riskTwoCopies to
	 * rVariance and frequency to pValue. The label lists them in that order.
	 */
	public ThreeCellGTest(double riskOneCopy, double riskTwoCopies, double frequency)
	{
		useKModel=true;
		this.weight=1;
		rVariance=riskTwoCopies;
		sVariance=riskOneCopy;
		pValue=frequency;
		computeMoments();
		baseValue=getDefault();
		active=true;
		multiplier=3;
		flagged=true;
		label=new StringBuffer().append("\nSelected Test: ").append(TestCatalog.getTestName(0)).append("\nDegrees of Freedom= ").append(weight)
			.append("\n").append(TestCatalog.getParameterDescription(0)).append("=").append(sVariance).append("\n").append(TestCatalog.getParameterDescription(1)).append("=")
			.append(rVariance).append("\n").append(TestCatalog.getParameterDescription(2)).append("=").append(pValue).append("\n\n").toString();
	}
	
	public double getDefault()
	{
		double p = rVariance*pSquared+2*pProduct*sVariance+complementSquared;
		double sa = 4*pSquared*pProduct*(sVariance+rVariance)/(2*p);
		double sb = 4*complementSquared*pProduct*(sVariance+1)/(2*p);
		double sc = 4*pSquared*complementSquared*(rVariance+2*sVariance+1)/(4*p);
		// Each ratio family sums to 1, so sigmaTotal works out to sa+sb+2·sc while scale is
		// sa+sb+sc. When rVariance and sVariance are both 1, sigmaA equals sigmaB, and each is
		// half of sigmaTotal.
		double sra = rVariance/(sVariance+rVariance);
		double srb = sVariance/(sVariance+rVariance);
		double ssa = sVariance/(sVariance+1);
		double ssb = 1/(sVariance+1);
		double sca = rVariance/(rVariance+2*sVariance+1);
		double scb = 2*sVariance/(rVariance+2*sVariance+1);
		double scc = 1/(rVariance+2*sVariance+1);
		double sigmaA = sa*sra+sb*ssa+2*sc*sca+sc*scb;
		double sigmaB = sa*srb+sb*ssb+2*sc*scc+sc*scb;
		double sigmaTotal = sigmaA+sigmaB;
		scale = sa+sb+sc;
		return 2*(sigmaA*Math.log(sigmaA/sigmaTotal)+sigmaB*Math.log(sigmaB/sigmaTotal)-sigmaTotal*logHalf);	
	}
}
