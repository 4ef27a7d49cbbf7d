/**
 * Holds the parameters of one distribution and turns them into a tail probability or its inverse.
 * currentValue() picks a cumulative distribution from the switches: useKModel first, then linked,
 * then useTModel, and 0.0 when none is set. valueFor() uses the same order for quantiles. The
 * computeWith methods and computeDefault write resultValue, shape, weight and limit as needed,
 * then return 1 minus currentValue(). The exception is when their flag argument is false: they
 * then return 0.0.
 */
public class FdrModel {

    public final boolean strict = false;
    public boolean linked;
    // Model switches
    public boolean useKModel;
    public boolean useTModel;
    //Distribution Properties
    public double baseValue;
    public double resultValue;
    public double weight;
    public double limit;
    public double shape;
    public double totalCount;
    public double pValue;
    public double complementP;
    public double pSquared;
    public double complementSquared;
    public double pProduct;
    public double sVariance;
    public double rVariance;
    public double fValue;
    public double jValue;
    public double hValue;
    public double gValue;
    public double uValue;
    public double aValue;
    public double mValue;
    public double scale;
    public boolean active;
    public String label;
    public boolean flagged;
    public int multiplier;
    // Log constants
    public final double logHalf = -0.6931472;
    public final double logQuarter = -1.3862944;
    public final int zeroIndex = 0;
    public final int oneIndex = 1;


    /**
     * Starts with every switch off, so currentValue() and valueFor() return 0.0 until one is set.
     * totalCount and limit start at 100, and weight, shape and scale at 1.
     */
    public FdrModel() {
      linked = false;
      useKModel = false;
      useTModel = false;
      baseValue = 0.0d;
      resultValue = 0.0d;
      weight = 1.0d;
      limit = 100.0d;
      shape = 1.0d;
      totalCount = 100.0d;
      scale = 1.0d;
      active = false;
      label = " ";
      flagged = false;
      multiplier = 1;
    }

    /**
     * Derives the moments from pValue, so it must run after pValue is set. For pValue 0.2 it gives
     * pSquared 0.04, complementP 0.8, complementSquared 0.64 and pProduct 0.16.
     */
    public void computeMoments(){
    pSquared = pValue * pValue;
    complementP = 1.0 - pValue;
    complementSquared = complementP * complementP;
    pProduct = pValue * complementP;
    }

    /**
     * Returns 0.0 whenever d or scale is not positive, so a zero scale is never divided by. For
     * example, d 5.0 with scale 2.0 gives 2.5.
     */
    public double scaleDown(double d) {
    return d > 0.0d && scale > 0.0d ? d / scale : 0.0d;
    }

    public int scaleInt(int i) {
    // The cast truncates toward zero, so i 5 with scale 2.0 gives 2.
    return i > 0 && scale > 0.0d ? (int)((double)i / scale) : 0;
    }

    public boolean isActive() {
    return active;
    }

    public boolean isFlagged() {
    return flagged;
    }

    public int multiplyInt(int i) {
    return i * multiplier;
    }

    public double multiplyDouble(double d) {
    return d * multiplier;
    }

    public double computeD() {
    resultValue = totalCount * baseValue;
    return resultValue;
    }

    public double setTotalCount(double d) {
    totalCount = d;
    resultValue = totalCount * baseValue;
    return resultValue;
    }

    public double stageValue(int i) {
    return 0.0d;
    }

    public double ratio(double d, double d1) {
    return 0.0d;
    }

    public double stageBound(double d, double d1, double d2) {
    return 0.0d;
    }


    public String getLabel() {
    return label;
    }

    public double getDefault() {
    return 0.0d;
    }


    /**
     * When linked, limit follows the new total: totalCount 50 with weight 1 sets limit to 48.
     * resultValue is then rebuilt through computeD().
     */
    public void setTotal(double d) {
      totalCount = d;
    if (linked) {
    limit = (totalCount - weight) - 1.0d;
    }
    resultValue = computeD();
    }

     public void setWeight(double d) {
    weight = d;
    }


    /**
     * d3 goes first to stageBound; then d becomes weight, d1 limit and d2 shape. All fields are
     * written before currentValue() reads them.
     */
    public double computeWithD(double d, double d1, double d2, double d3) {
    resultValue = stageBound(d3, d, d1);
    shape = d2;
    weight = d;
    limit = d1;
    return 1.0d - currentValue();
    }

    public double computeWithFlag(double d, double d1, double d2, boolean flag) {
    // With flag false nothing is written. Otherwise baseValue is reloaded from getDefault() before
    // stageBound uses it.
    if (flag) {
    baseValue = getDefault();
    resultValue = stageBound(baseValue, d, d1);
    shape = d2;
    weight = d;
    limit = d1;
    return 1.0d - currentValue();
    } else {
    return 0.0d;
    }
    }

    public double computeWithStage(double d, double d1, double d2) {
    resultValue = ratio(d2, d);
    shape = d1;
    weight = d;
    return 1.0d - currentValue();
    }

    public double computeWithStageFlag(double d, double d1, boolean flag) {
    if (flag) {
    baseValue = getDefault();
    resultValue = ratio(baseValue, d);
    shape = d1;
    weight = d;
    return 1.0d - currentValue();
    } else {
    return 0.0d;
    }
    }

    public double computeWithShape(double d) {
    resultValue = computeD();
    shape = d;
    return 1.0d - currentValue();
    }

    public double computeDefault() {
    resultValue = computeD();
    return 1.0d - currentValue();
    }

     public double errorFor(double power) {
     return valueFor(power);
     }

    // Dispatches to the selected distribution model
    public double currentValue() {
    // Tested first, so the K model wins even when linked or useTModel is also true.
    if (useKModel) {
    return DistributionFunctions.incompleteBetaCdf(shape, weight, resultValue);
    }
    if (linked) {
    return DistributionFunctions.cdfBounded(shape, weight, limit, resultValue);
    }
    if (useTModel) {
    // Uses only shape and ignores weight, limit and resultValue.
    return NormalDistribution.standardNormalCdf(shape);
    } else {
    return 0.0d;
    }
    }

    public double valueFor(double d) {
    if (useKModel) {
    return DistributionFunctions.chiSquareQuantile(d, weight);
    }
    if (linked) {
   return DistributionFunctions.findNoncentrality(d, weight, limit);
    }
    if (useTModel) {
    return NormalDistribution.normalQuantile(d);
    } else {
    return 0.0d;
    }
    }


}
