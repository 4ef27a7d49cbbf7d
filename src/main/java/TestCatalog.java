/**
 * <p>Title: TestCatalog</p>
 *
 */

public class TestCatalog
{
  /**
   * LAST_TEST_INDEX is the highest valid test index and bounds getTestName; DEFAULT_TEST_INDEX 8
   * equals CC_POP_GENOTYPE_TEST.
   */
  public static final int LAST_TEST_INDEX = 11,
                          DEFAULT_TEST_INDEX = 8;
  /**
   * Each test constant is the position of that test's name in TEST_NAMES, and the switch
   * predicates below classify tests by these values.
   */
  public static final int TDT_TEST = 0,
                          GRR_TEST = 1,
                          QTDT_TEST = 2,
                          LIABILITY_TDT_TEST = 3,
                          LIABILITY_RR_TEST = 4,
                          QUANT_CC_TEST = 5,
                          CC_GENOTYPE_TEST = 6,
                          CC_ALLELE_TEST = 7,
                          CC_POP_GENOTYPE_TEST = 8,
                          CC_POP_ALLELE_TEST = 9,
                          LIABILITY_CC_GENOTYPE_TEST = 10,
                          LIABILITY_CC_ALLELE_TEST = 11;
  /**
   * Equal to HERITABILITY_INDEX (3); isQuantitativeParameter compares against this constant.
   */
  public static final int PARAM_HERITABILITY_INDEX = 3;
  /**
   * Parameter indices 0 to 8 address DEFAULT_PARAMETER_VALUES, PARAMETER_DESCRIPTIONS and
   * PARAMETER_CODES together, so the three arrays must keep this order; UPPER_TAIL_INDEX is the
   * last and bounds the parameter getters.
   */
  public static final int RISK_ALLELE1_INDEX = 0,
                          RISK_ALLELE2_INDEX = 1,
                          FREQUENCY_INDEX = 2,
                          HERITABILITY_INDEX = 3,
                          DOMINANCE_INDEX = 4,
                          PREVALENCE_INDEX = 5,
                          SAMPLE_PROPORTION_INDEX = 6,
                          LOWER_TAIL_INDEX = 7,
                          UPPER_TAIL_INDEX = 8;
  public static final String BUILD_TAG = "lga972";
  public static final String VERSION_STRING = " 1.0  ";
  
  
  /**
   * One default per parameter index; for example getParameterDefault(FREQUENCY_INDEX) returns 0.5
   * and both tail proportions default to 0.1.
   */
  private static final double[] DEFAULT_PARAMETER_VALUES
                                  = { 1.5,  //risk allele 1 parameter
                                      2,    //risk allele 2 parameter
                                      0.5,  //frequency parameter
                                      0.01,  //heritability parameter
                                      0,  //d/a parameter
                                      0.05,  //disease prevalence parameter
                                      0.5,  //proportion of cases in total sample
                                      0.1,   //proportion selected in lower tail
                                      0.1 };//proportion selected in upper tail
  /**
   * The liability models print these in their labels as description, "= ", then the value.
   */
  private static final String[] PARAMETER_DESCRIPTIONS
                                        = { "Relative risk with 1 copy of the "
                                             + "risk allele (>1)",
                                            "Relative risk with 2 copies of the "
                                             + "risk allele (>1)",
                                            "Frequency (relative) of the risk "
                                             + "allele", 
                                            "Heritability",
                                            "d/a (amount of dominance)",
                                            "Disease prevalence",
                                            "Proportion of cases in the total sample",
                                            "Proportion selected from lower tail",
                                            "Proportion selected from upper tail" };
  /**
   * Every code is padded with spaces to three characters so the codes line up when printed.
   */
  private static final String[] PARAMETER_CODES
                                        = { "r1 ", //rr model, allele 1
                                            "r2 ", //rr model, allele 2
                                            "p  ",  //rr model, frequency
                                            "h2 ", //heritability parameter
                                            "d/a", //d/a parameter
                                            "K  ", //disease prevalence parameter
                                            "s  ", //proportion of cases in total sample
                                            "lt ", //proportion selected in lower tail
                                            "ut "  //proportion selected in upper tail
                                          };
  
  public static final String[] TEST_NAMES
                                        = { "Transmission Disequilibrium Test",
                                            "Genotype Relative Risk",
                                            "Quantitative TDT",
                                            "Liability Model TDT",
                                            "Liability Model Relative Risk",
                                            "Quantitative Case Control",
                                            "Case-Control (genotype-based results)",
                                            "Case-Control (allele-based results)",
                                            "CC (controls from population) (genotype-based)",
                                            "CC (controls from population) (allele-based)",
                                            "Liability Model CC (genotype-based)",
                                            "Liability Model CC (allele-based)" };

  /**
   * Only the upper bound is checked: an index above 11 yields null, while a negative index throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String getTestName( int index )
  {
    return ( index <= LAST_TEST_INDEX ) ? TEST_NAMES[index] : null;
  }
  
  /**
   * Returns null past UPPER_TAIL_INDEX; like the other getters it does not check for negative
   * indices.
   */
  public static String getParameterCode( int index )
  {
    return ( index <= UPPER_TAIL_INDEX ) ? PARAMETER_CODES[index] : null;
  }

  public static String getParameterDescription( int index )
  {
    return ( index <= UPPER_TAIL_INDEX ) ? PARAMETER_DESCRIPTIONS[index] : null;
  }

  /**
   * Past the last parameter this returns 0 rather than null, since the result is a primitive
   * double.
   */
  public static double getParameterDefault( int index )
  {
    return ( index <= UPPER_TAIL_INDEX ) ? DEFAULT_PARAMETER_VALUES[index] : 0;
  }

  /**
   * True only for the three transmission tests, indices 0, 2 and 3.
   */
  public static boolean isSimpleTest( int testIndex )
  {
    switch( testIndex )
    {
      case TDT_TEST:
      case QTDT_TEST:
      case LIABILITY_TDT_TEST:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * Routes each parameter to exactly one test predicate and gives false for an unknown parameter
   * index; for LIABILITY_RR_TEST the upper tail applies (hasLiabilityDisease) but the lower tail
   * does not (isLiabilityCcTest), matching LiabilityRrModel taking only upperTail.
   */
  public static boolean isParameterApplicable( int testIndex, 
                                               int parameterIndex )
  {
    boolean isApplicable = false;
    
    switch( parameterIndex )
    {
      // Both relative-risk parameters share the same rule.
      case RISK_ALLELE1_INDEX:
        isApplicable = usesAlleleModel( testIndex );
        break;
      case RISK_ALLELE2_INDEX:
        isApplicable = usesAlleleModel( testIndex );
        break;
      case FREQUENCY_INDEX:
        isApplicable = isNotQuantitativeCc( testIndex );
        break;
      case HERITABILITY_INDEX:
        isApplicable = isLiabilityOrQuantitative( testIndex );
        break;
      case DOMINANCE_INDEX:
        isApplicable = isLiabilityAnalysis( testIndex );
        break;
      case PREVALENCE_INDEX:
        isApplicable = isGenotypeCcTest( testIndex );
        break;
      case SAMPLE_PROPORTION_INDEX:
        isApplicable = isCaseControlTest( testIndex );
        break;
      case LOWER_TAIL_INDEX:
        isApplicable = isLiabilityCcTest( testIndex );
        break;
      case UPPER_TAIL_INDEX:
        isApplicable = hasLiabilityDisease( testIndex );
        break;
      default:
        isApplicable = false;
        break;
    }
    
    return isApplicable;
  }

  /**
   * True for six tests: TDT, GRR and the four non-liability case-control tests; false for QTDT,
   * the quantitative case-control test and every liability test.
   */
  public static boolean usesAlleleModel( int testIndex )
  {
    switch( testIndex )
    {
      case TDT_TEST:
        case GRR_TEST:
        case CC_GENOTYPE_TEST:
        case CC_ALLELE_TEST:
        case CC_POP_GENOTYPE_TEST:
        case CC_POP_ALLELE_TEST:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * Heritability is the parameter that isParameterApplicable ties to isLiabilityOrQuantitative.
   */
  public static boolean isQuantitativeParameter( int parameterIndex )
  {
    return parameterIndex == PARAM_HERITABILITY_INDEX;
  }

  /**
   * Frequency applies to every test except QUANT_CC_TEST, including indices outside 0 to 11.
   */
  public static boolean isNotQuantitativeCc( int testIndex )
  {
    switch( testIndex )
    {
      case QUANT_CC_TEST:
        return false;
      default:
        return true;
    }
  }
  
  /**
   * Six tests take heritability: the quantitative ones and all four liability tests.
   */
  public static boolean isLiabilityOrQuantitative( int testIndex )
  {
    switch( testIndex )
    {
      case QTDT_TEST:
      case LIABILITY_TDT_TEST:
      case LIABILITY_RR_TEST:
      case QUANT_CC_TEST:
      case LIABILITY_CC_GENOTYPE_TEST:
      case LIABILITY_CC_ALLELE_TEST:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * Same case list as hasLiabilityDisease, so dominance and the upper-tail proportion always apply
   * to the same four tests.
   */
  public static boolean isLiabilityAnalysis( int testIndex )
  {
    switch( testIndex )
    {
      case LIABILITY_TDT_TEST:
      case LIABILITY_RR_TEST:
      case LIABILITY_CC_GENOTYPE_TEST:
      case LIABILITY_CC_ALLELE_TEST:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * True only for tests 6 and 7, so prevalence is not offered for the population-control variants
   * 8 and 9.
   */
  public static boolean isGenotypeCcTest( int testIndex )
  {
    switch( testIndex )
    {
      case CC_GENOTYPE_TEST:
      case CC_ALLELE_TEST:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * Every case-control variant, liability or not, takes the case proportion of the sample.
   */
  public static boolean isCaseControlTest( int testIndex )
  {
    switch( testIndex )
    {
      case CC_GENOTYPE_TEST:
      case CC_ALLELE_TEST:
      case CC_POP_GENOTYPE_TEST:
      case CC_POP_ALLELE_TEST:
      case LIABILITY_CC_GENOTYPE_TEST:
      case LIABILITY_CC_ALLELE_TEST:
        return true;
      default:
        return false;
    }
  }
  
  /**
   * Only the two liability case-control tests take a lower-tail proportion, which matches
   * LiabilityCcModel being the model that reads aValue.
   */
  public static boolean isLiabilityCcTest( int testIndex )
  {
    switch( testIndex )
    {
      case LIABILITY_CC_GENOTYPE_TEST:
      case LIABILITY_CC_ALLELE_TEST:
        return true;
      default:
        return false;
    }
  }
  
  public static boolean hasLiabilityDisease( int testIndex )
  {
    switch( testIndex )
    {
      case LIABILITY_TDT_TEST:
      case LIABILITY_RR_TEST:
      case LIABILITY_CC_GENOTYPE_TEST:
      case LIABILITY_CC_ALLELE_TEST:
        return true;
      default:
        return false;
    }
  }
  
}
