/**
 * Liability-model relative-risk test: the statistic comes from upper-tail selection on a
 * three-genotype normal mixture, reported with two degrees of freedom.
 */
public class LiabilityRrModel
extends FdrModel
{
  
  public LiabilityRrModel( double g, double h, double pRisk,
                           double redDeLabel )
  {
    // The parameter fields are set before computeMoments() and getDefault() run, because
    // getDefault() reads g_value, h_value, pRisk_value and reductionDetected.
    useKModel = true;
    weight = 2;
    g_value = g;
    h_value = h;
    pRisk_value = pRisk;
    reductionDetected = redDeLabel;
    computeMoments();
    baseValue = getDefault();
    active = true;
    multiplier = 3;
    flagged = true;
    label = "\nSelected Test: "
       + TestCatalog.getTestName(TestCatalog.LIABILITY_RR_TEST)
       + "\nDegrees of Freedom= " + weight
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.FREQUENCY_INDEX)
       + "= " + g_value
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.HERITABILITY_INDEX)
       + "= " + h_value
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.DOMINANCE_INDEX)
       + "= " + pRisk_value
       + "\n" + TestCatalog.getParameterDescription(TestCatalog.UPPER_TAIL_INDEX)
       + "= " + reductionDetected
       + "\n\n";
  }
  
  public double getDefault()
  {
    // Residual standard deviation; an h_value above 1 gives NaN.
    double sg =  Math.sqrt( 1-h_value );
    double[] y = { p2, 2*pq, q2 };
    double f = h_value/( 2*pq*(1+pRisk_value*(q-g_value))*(1+pRisk_value*(q-g_value))
           + 2*pq*pRisk_value*(2*pq*pRisk_value) );
    f = Math.sqrt(f);
    // Genotype means are f, f times d/a, and -f.
    double[] mu = { f,  f*pRisk_value,  -f };
    double[] a = new double[3];
    
    // mu now holds each genotype's share of the selected upper tail, normalised to sum to 1.
    mu = calculateMixturePar( mu, sg, y );
    
    // selection probabilities of the first two genotypes relative to the third
    double r0 = mu[0]/mu[2];
    double r1 = mu[1]/mu[2];
    double norm = r0*p2 + 2*pq*r1 + q2;
    
    double t1 = 4*p2*pq*(r1+r0)/( 2*norm );
    double t2 = 4*q2*pq*(r1+1)/( 2*norm );
    double t3 = 4*p2*q2*(r0+2*r1+1)/( 4*norm );
    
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
                ( t1*0.5*-0.6931472 +
                t1*0.5*-0.6931472 +
                t2*0.5*-0.6931472 +
                t2*0.5*-0.6931472 +
                t3*0.25*-1.3862944 +
                t3*0.5*-0.6931472 +
                t3*0.25*-1.3862944 );
    // With r0 = r1 = 1, every q1 equals its fixed 1/2 or 1/4 counterpart, so p1 is 0.
    p1 = 2*p1;
    return p1;
  }
  
  private double[] calculateMixturePar( double[] mu, double sigma, double[] y )
  {
    double sumsq = 0;
    double sumpred = 0;
    double mom = 0;
    double total = 0;
    
    double val[] = new double[3];
    double xzero = 0;
    
    for( int i = 0; i < 3; i++ )
    {
      sumpred += y[i]*mu[i];
    }
    // reductionDetected must lie strictly between 0 and 1 for the quantile to be finite.
    mom = NormalDistribution.normalQuantile( 1 - reductionDetected )
          + sumpred;
    double x0 = mom-1;
    double x1 = mom+1;
    MixtureModel mm = new MixtureModel( true, mu, sigma, y, reductionDetected );
    // Brent's method needs the mixture function to change sign between mom-1 and mom+1.
    xzero = RootSolver.brentRoot( x0, x1, mm, 0.00000000001 );
    
    for( int i = 0; i < 3; i++ )
    {
      val[i] = 1 - NormalDistribution.standardNormalCdf( (xzero-mu[i])/sigma );
      total += val[i];
    }
    for( int i = 0; i < 3; i++ )
    {
      val[i] /= total;
    }
    return val;
  }
  
}
