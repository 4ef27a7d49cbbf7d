/**
 * Stores heritability as baseValue and the frequency, then computes the moments. setTotalCount and
 * computeD compute limit = totalCount·b - 5, where b comes from the inherited moments, and return
 * baseValue·limit/((1-baseValue)·weight). For example, baseValue 0.5, weight 2 and limit 100 give
 * 50.
 */
public class SampleSizeTest extends FdrModel
{
	public SampleSizeTest(double heritability, double frequency)
	{
		this.linked=true;
		this.weight=2;
		this.baseValue=heritability;
		this.pValue=frequency;
		this.computeMoments();
		label=new StringBuffer().append("\nSelected Test:").append(TestCatalog.getTestName(2)).append("\nDegrees of Freedom=").append(weight)
			.append("\n").append(TestCatalog.getParameterDescription(3)).append("=").append(baseValue).append("\n").append(TestCatalog.getParameterDescription(2))
			.append("=").append(pValue).append("\n\n").toString();
		multiplier=3;
		flagged=true;
	}
	
	public double setTotalCount(double cells)
	{
		totalCount=cells;
		double b=4*pSquared*pProduct+4*complementSquared*pProduct+4*pSquared*complementSquared;
		limit=totalCount*b-5;
		resultValue=baseValue*limit/((1-baseValue)*weight);
		return resultValue;	
	}
	
	public double computeD()
	{
		double b=4*pSquared*pProduct+4*complementSquared*pProduct+4*pSquared*complementSquared;
		limit=totalCount*b-5;
		resultValue=baseValue*limit/((1-baseValue)*weight);
		return resultValue;	
	}
}
