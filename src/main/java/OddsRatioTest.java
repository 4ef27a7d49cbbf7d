/**
 * The constructors set linked, weight (2 unless given) and baseValue; only the one-argument form
 * builds a label. setTotalCount and computeD both set limit = totalCount - weight - 1 and return
 * baseValue/(1-baseValue)·limit, or 0 when baseValue is at least 1. For example, baseValue 0.2,
 * totalCount 103 and weight 2 give limit 100 and value 25.
 */
public class OddsRatioTest extends FdrModel 
{
	public OddsRatioTest()
	{
		this.linked=true;
		this.weight=2;
	}
	
	public OddsRatioTest(double heritability)
	{
		this.linked=true;
		this.baseValue=heritability;
		this.weight=2;	
		label=new StringBuffer().append("\nSelected Test: ").append(TestCatalog.getTestName(5)).append("\nDegrees of Freedom= ").append(weight)
		.append("\n").append(TestCatalog.getParameterDescription(3)).append("= ").append(baseValue).append("\n\n").toString();
	}
	
	public OddsRatioTest(double heritability, double rate)
	{
		this.linked=true;
		this.baseValue=heritability;
		this.weight=rate;	
	}
	
	public OddsRatioTest(double heritability, double rate, double cells)
	{
		this.linked=true;
		this.baseValue=heritability;
		this.weight=rate;
		totalCount=cells;
	}
	
	public double setTotalCount(double count)
	{
		totalCount=count;
		baseValue=getDefault();
		limit=totalCount-weight-1;
		double value=0;
		if (baseValue < 1)
		{
			value=baseValue/(1-baseValue)*limit;
		}
		return value;
	}
	
	public double computeD()
	{
		baseValue=getDefault();
		limit=totalCount-weight-1;
		double value=0;
		if (baseValue < 1)
		{
			value=baseValue/(1-baseValue)*limit;
		}
		return value;
	}

	public double getDefault()
	{
		return baseValue;
	}
}
