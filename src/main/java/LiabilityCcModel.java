/**
 * Computes a chi-square statistic for an allele-based case-control comparison: cases come from the
 * upper tail and controls from the lower tail of a liability that mixes three genotype-specific
 * normal distributions. The constructor stores its arguments in inherited parameter fields, calls
 * computeMoments, and only then calls getDefault, whose result becomes baseValue; it then builds
 * the label from TestCatalog names and descriptions. getDefault derives genotype means and asks
 * calculateMu1 and calculateMu2 for each genotype's upper- and lower-tail probability. It scales
 * these into joint genotype shares, collapses them to allele shares and sums Pearson terms over
 * the four allele-by-group cells.
 */
public class LiabilityCcModel
extends FdrModel
{
  
  /**
   * Arguments are copied into the inherited fields before getDefault runs, because it reads
   * pValue, gValue, uValue, aValue, mValue and jValue; weight 1 is what the label reports as
   * degrees of freedom.
   */
  public LiabilityCcModel( double frequency, double heritability, double dominance,
                           double lowerTail, double upperTail, double caseProportion )
  {
    useKModel = true;
    weight = 1;
    pValue = frequency;
    gValue = heritability;
    uValue = dominance;
    aValue = lowerTail;
    mValue = upperTail;
    jValue = caseProportion;
    computeMoments();
    baseValue = getDefault();
    label = "\nSelected Test: "
       + TestCatalog.getTestName(TestCatalog.LIABILITY_CC_ALLELE_TEST)
       + "\nDegrees of Freedom= " + weight
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.FREQUENCY_INDEX)
       + "= " + pValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.HERITABILITY_INDEX)
       + "= " + gValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.DOMINANCE_INDEX)
       + "= " + uValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.SAMPLE_PROPORTION_INDEX)
       + "= " + jValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.LOWER_TAIL_INDEX)
       + "= " + aValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.UPPER_TAIL_INDEX)
       + "= " + mValue
       + "\n\n";
  }
  
  public double getDefault()
  {
    double sq_val = 0; // chi-square statistic
    
    // Controls make up the rest of the sample, so a case proportion of 0.5 leaves kp at 0.5.
    double kp = 1 - jValue;
    double[] b1 = new double[3];
    double[] q1 = new double[2];
    double[] q2 = new double[2];
    
    // Residual standard deviation of the liability once the genetic share gValue is removed; it is
    // the sigma passed to both tail searches.
    double sg =  Math.sqrt( 1-gValue );
    // Weights for the three genotypes, in the same order as the means in mu.
    double[] y = { pSquared, 2*pProduct, complementSquared };
    // f is scaled so that f squared times this denominator equals gValue; with gValue 0.01, uValue
    // 0 and pProduct 0.25 the denominator is 0.5, so f becomes sqrt(0.02), about 0.141.
    double f = gValue/( 2*pProduct*(1+uValue*(complementP-pValue))*(1+uValue*(complementP-pValue))
           + 2*pProduct*uValue*(2*pProduct*uValue) );
    f = Math.sqrt(f);
    // The middle mean is f times uValue, so uValue 0 places it midway between f and -f.
    double[] mu = { f,  f*uValue,  -f };
    // mum receives upper-tail (case) probabilities and mua lower-tail (control) probabilities per
    // genotype, both from the same means and residual deviation.
    double[] mum = calculateMu1( mu, sg, y );
    double[] mua = calculateMu2( mu, sg, y );
    
    // Tail probability times genotype frequency, times group share over tail proportion, gives
    // each genotype's joint share of the whole sample. If the threshold yields tail mass
    // mValue, the case entries sum to jValue.
    mum[0] *= y[0];
    mum[1] *= y[1];
    mum[2] *= y[2];
    mua[0] *= y[0];
    mua[1] *= y[1];
    mua[2] *= y[2];
    
    mum[0] *= jValue;
    mum[1] *= jValue;
    mum[2] *= jValue;
    mua[0] *= kp;
    mua[1] *= kp;
    mua[2] *= kp;
    mum[0] /= mValue;
    mum[1] /= mValue;
    mum[2] /= mValue;
    mua[0] /= aValue;
    mua[1] /= aValue;
    mua[2] /= aValue;
    
    // allele frequencies from genotype frequencies
    q1[0] = ( 2*mum[0] + mum[1] )/2;
    q1[1] = ( 2*mum[2] + mum[1] )/2;
    q2[0] = ( 2*mua[0] + mua[1] )/2;
    q2[1] = ( 2*mua[2] + mua[1] )/2;
    // b1[0] pools the first allele over both groups, and b1[1] takes the remainder, which treats
    // the four q entries as summing to 1.
    b1[0] = q1[0] + q2[0];
    b1[1] = 1 - b1[0];
    
    // Expected values under no association are each pooled allele share times the group
    // proportion; every cell adds (observed minus expected) squared over expected, controls first
    // and then cases.
    double t2 = b1[0]*kp;
    double t3 = b1[1]*kp;
    double t1 = (q2[0] - t2)*(q2[0] - t2)/t2;
    t1 += (q2[1] - t3)*(q2[1] - t3)/t3;
    sq_val += t1;
    t2 = b1[0]*jValue;
    t3 = b1[1]*jValue;
    t1 = (q1[0] - t2)*(q1[0] - t2)/t2;
    sq_val += t1;
    t1 = (q1[1] - t3)*(q1[1] - t3)/t3;
    sq_val += t1;
    
    return 2*sq_val;
  }
    
  /**
   * Takes the frequency-weighted mean of mu, shifts it by the normal quantile at 1 - mValue, and
   * has Brent's method find a root of the upper-tail MixtureModel within one unit either side, to
   * tolerance 1e-11. It returns each genotype's probability of exceeding that root under a normal
   * with the genotype's mean and standard deviation sigma, without normalising.
   */
  private double[] calculateMu1( double[] mu, double sigma, double[] y )
  {
    double sumpred = 0;
    double mom = 0;
    double total = 0;
    
    double val[] = new double[3];
    double xzero = 0;
    
    for( int i = 0; i < 3; i++ )
    {
      sumpred += y[i]*mu[i];
    }
    // With mValue 0.1 the quantile is about 1.2816, so when sumpred is 0 the search bracket runs
    // from about 0.28 to 2.28.
    mom = NormalDistribution.normalQuantile( 1 - mValue )
          + sumpred;
    double x0 = mom-1;
    double x1 = mom+1;
    MixtureModel mm = new MixtureModel( true, mu, sigma, y, mValue );
    xzero = RootSolver.brentRoot( x0, x1, mm, 0.00000000001 );
    
    for( int i = 0; i < 3; i++ )
    {
      val[i] = 1 - NormalDistribution.standardNormalCdf( (xzero-mu[i])/sigma );
      total += val[i];
    }
    return val;
  }
  
  /**
   * Per-genotype probability of lying below the lower-tail threshold set by aValue,
   * also left unnormalised.
   */
  private double[] calculateMu2( double[] mu, double sigma, double[] y )
  {
    double sumpred = 0;
    double mom = 0;
    double total = 0;
    
    double val[] = new double[3];
    double xzero = 0;
    
    for( int i = 0; i < 3; i++ )
    {
      sumpred += y[i]*mu[i];
    }
    // For the lower tail, the quantile is taken at aValue itself rather than at one
    // minus it.
    mom = NormalDistribution.normalQuantile( aValue ) + sumpred;
    double x0 = mom-1;
    double x1 = mom+1;
    // The false flag together with aValue gives the lower-tail counterpart of the root search in
    // calculateMu1.
    MixtureModel mm = new MixtureModel( false, mu, sigma, y, aValue );
    xzero = RootSolver.brentRoot( x0, x1, mm, 0.00000000001 );
    
    for( int i = 0; i < 3; i++ )
    {
      // Lower-tail mass is the probability of lying below the threshold, so the CDF is used
      // directly rather than its complement.
      val[i] = NormalDistribution.standardNormalCdf( (xzero-mu[i])/sigma );
      total += val[i];
    }
    return val;
  }
  
}
