/**
 * Computes a likelihood-ratio style statistic for a liability model in which only the upper tail,
 * of proportion mValue, is selected. The constructor assigns the parameters, calls computeMoments
 * and then getDefault to set baseValue, sets further inherited flags and builds the label from
 * TestCatalog. getDefault forms genotype means as the case-control liability model does and gets
 * normalised upper-tail probabilities from calculateMixturePar. It turns these into ratios against
 * the third genotype and compares the resulting within-group proportions with fixed shares of one
 * half and one quarter.
 */
public class LiabilityRrModel
extends FdrModel
{
  
  public LiabilityRrModel( double frequency, double heritability, double dominance,
                           double upperTail )
  {
    // The parameter fields are set before computeMoments() and getDefault() run, because
    // getDefault() reads pValue, gValue, uValue and mValue.
    useKModel = true;
    // weight is reported in the label as the degrees of freedom.
    weight = 2;
    pValue = frequency;
    gValue = heritability;
    uValue = dominance;
    mValue = upperTail;
    computeMoments();
    baseValue = getDefault();
    active = true;
    multiplier = 3;
    flagged = true;
    label = "\nSelected Test: "
       + TestCatalog.getTestName(TestCatalog.LIABILITY_RR_TEST)
       + "\nDegrees of Freedom= " + weight
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.FREQUENCY_INDEX)
       + "= " + pValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.HERITABILITY_INDEX)
       + "= " + gValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.DOMINANCE_INDEX)
       + "= " + uValue
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.UPPER_TAIL_INDEX)
       + "= " + mValue
       + "\n\n";
  }
  
  public double getDefault()
  {
    // Residual standard deviation; an gValue above 1 gives NaN.
    double sg =  Math.sqrt( 1-gValue );
    double[] y = { pSquared, 2*pProduct, complementSquared };
    // f is scaled so that f squared times this denominator equals gValue, giving the means f, f
    // times uValue and -f.
    double f = gValue/( 2*pProduct*(1+uValue*(complementP-pValue))*(1+uValue*(complementP-pValue))
           + 2*pProduct*uValue*(2*pProduct*uValue) );
    f = Math.sqrt(f);
    double[] mu = { f,  f*uValue,  -f };

    // mu now holds the three upper-tail probabilities, scaled to sum to 1.
    mu = calculateMixturePar( mu, sg, y );
    
    // selection probabilities of the first two genotypes relative to the third
    double r0 = mu[0]/mu[2];
    double r1 = mu[1]/mu[2];
    // If all three tail probabilities are equal, r0 and r1 are 1 and norm is just pSquared +
    // 2*pProduct + complementSquared.
    double norm = r0*pSquared + 2*pProduct*r1 + complementSquared;
    
    // t1, t2 and t3 weight the three groups of proportions in q1, each divided by norm.
    double t1 = 4*pSquared*pProduct*(r1+r0)/( 2*norm );
    double t2 = 4*complementSquared*pProduct*(r1+1)/( 2*norm );
    double t3 = 4*pSquared*complementSquared*(r0+2*r1+1)/( 4*norm );
    
    // Each group of entries (first two, next two, last three) sums to 1; with r0 = r1 = 1 they
    // become 1/2, 1/2, 1/2, 1/2, 1/4, 1/2, 1/4, exactly the reference shares, so the two sums
    // cancel and the result is 0.
    double[] q1 = { r0/(r1+r0),
                    r1/(r1+r0),
                    r1/(r1+1),
                    1/(r1+1),
                    r0/(r0+2*r1+1),
                    2*r1/(r0+2*r1+1),
                    1/(r0+2*r1+1) };
    
    // the subtracted terms use the fixed logs of 1/2 and 1/4
    double p1 = t1*q1[0]*Math.log( q1[0] ) +
                t1*q1[1]*Math.log( q1[1] ) +
                t2*q1[2]*Math.log( q1[2] ) +
                t2*q1[3]*Math.log( q1[3] ) +
                t3*q1[4]*Math.log( q1[4] ) +
                t3*q1[5]*Math.log( q1[5] ) +
                t3*q1[6]*Math.log( q1[6] ) -
                ( t1*0.5*logHalf +
                t1*0.5*logHalf +
                t2*0.5*logHalf +
                t2*0.5*logHalf +
                t3*0.25*logQuarter +
                t3*0.5*logHalf +
                t3*0.25*logQuarter );
    p1 = 2*p1;
    return p1;
  }
  
  /**
   * Runs the same upper-tail threshold search as the case-control liability model, starting near
   * the normal quantile at 1 - mValue plus the weighted mean, then gives per-genotype exceedance
   * probabilities.
   */
  private double[] calculateMixturePar( double[] mu, double sigma, double[] y )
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
    // mValue must lie strictly between 0 and 1 for the quantile to be finite.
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
    // Dividing by the total leaves the ratios r0 and r1 taken in getDefault unchanged; a total of
    // 0 would make every entry NaN.
    for( int i = 0; i < 3; i++ )
    {
      val[i] /= total;
    }
    return val;
  }
  
}
