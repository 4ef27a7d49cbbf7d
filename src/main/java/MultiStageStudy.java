/*
 * Finds per-stage sample sizes and genotyping burden for a study of k stages that must meet an
 * overall FDR goal and an overall PTD goal. configure picks the FdrModel test and seeds stage 0.
 * runDesign then handles one, two or three stages. With one stage it solves the sample size
 * directly. With two or three, a GeneticOptimizer searches first-stage (and second-stage) FDR/PTD
 * values, using the burden returned by pairValue or quadValue as the objective, and the best point
 * is then recomputed stage by stage. Each stage's n comes from RootSolver.bisectRoot calling
 * evaluate on this object, which reads currNk and currM, so those fields must be set for a stage
 * before each bisection. All arrays are shared and overwritten by every objective call, so the
 * order is the sized constructor, configure, runDesign, then the report methods.
 */
import java.text.NumberFormat;

/*
  Defines the configuration of a multi-stage study given various design criteria
  such as numbers stages, expected values, etc

*/


public class MultiStageStudy extends DesignModel {

    private final boolean verbose = false;
    /**
     * Bracket for every bisection; pairValue and quadValue take a root equal to upperLimit to mean
     * that no sample size in range met the stage target.
     */
    private final double lowerLimit = 10.00;
    private final double upperLimit = 10000.00;
    private final double tolerance = 0.0000000001;  // 1.0e-10

    /**
     * Set only in runDesign's two-stage case, when the best first-stage FDR or PTD equals a bound;
     * summarize turns them into warning text.
     */
    private boolean fdrLimitHit = false;
    private boolean ptdLimitHit = false;
    /**
     * Set from the optimizer's convergence result in the two- and three-stage cases only.
     */
    private boolean notConverged = false;

    private double[] y;      // PTD per stage
    /**
     * currNk and currM are the current stage's target PTD and m; evaluate reads them, so they are
     * loaded before each bisection.
     */
    private float currNk;
    private double[] B;      // proportion of null effects entering each stage
    private double[] x;      // FDR per stage
    /**
     * Ptml and Pk have k+1 entries: entry s is the proportion of true effects and of null effects
     * reaching stage s, starting from 1-pi0 and pi0.
     */
    private double[] Ptml;
    private double[] Pk;
    private double[] E;      // genotyping burden per stage
    /**
     * Fraction of the null effects entering a stage that pass it, chosen so that the effects
     * passing the stage have FDR x[stage].
     */
    private double[] m;
    private float currM;
    private double[] nPerStage;
    private int j;
    private int k;           // number of stages
    private int i;           // current stage
    private double testValue;
    private double fdr;
    private double ptd;
    private double pi0;
    private int testIndex;
    private FdrModel test;
    private NumberFormat formatter;

    public MultiStageStudy() {
        // default constructor
    }

    public MultiStageStudy(int stages) {

        this.k = stages;

        this.x = new double[k];
        this.y = new double[k];
        this.B = new double[k];
        this.m = new double[k];
        this.Pk = new double[k + 1];
        this.Ptml = new double[k + 1];
        this.E = new double[k + 1];

        this.nPerStage = new double[k];

        this.formatter = NumberFormat.getInstance();
        this.formatter.setMinimumIntegerDigits(1);
        this.formatter.setMinimumFractionDigits(3);
        this.formatter.setMaximumFractionDigits(3);

    }


    // Sets configuration constrains on study design
    public boolean configure(double ptd, double pi0, double fdr,
                             int testIndex, double[] modelParam)
    {
        this.ptd = ptd;
        this.pi0 = pi0;
        this.fdr = fdr;
        this.testIndex = testIndex;

        this.i = 0;

        // Stage 0 starts with null proportion pi0, so Pk[0]=pi0 and Ptml[0]=1-pi0; E[0] holds
        // Double.MAX_VALUE until computeExpected overwrites it.
        this.B[i] = this.pi0;
        this.Pk[i] = this.B[i];
        this.Ptml[i] = 1 - this.B[i];
        this.E[i] = Double.MAX_VALUE;

        // modelParam must be long enough for the highest index the chosen test reads, up to 8. A
        // test index not listed leaves test as it was.
        switch (this.testIndex) {

        case TestCatalog.CC_ALLELE_TEST:
            this.test = new ExpectedValueTest(modelParam[0], modelParam[1],
                                       modelParam[2], modelParam[5],
                                       modelParam[6]);
            break;

        case TestCatalog.CC_POP_GENOTYPE_TEST:
            this.test = new AlternateTest(modelParam[0], modelParam[1],
                                              modelParam[2], modelParam[5],
                                              modelParam[6]);
            break;

        case TestCatalog.CC_POP_ALLELE_TEST:
            this.test = new SimpleTest(modelParam[0], modelParam[1],
                                          modelParam[2], modelParam[5],
                                          modelParam[6]);
            break;

        case TestCatalog.LIABILITY_CC_GENOTYPE_TEST:
            this.test = new ChiSquareTest(modelParam[2], modelParam[3],
                                          modelParam[4], modelParam[7],
                                          modelParam[8], modelParam[6]);
            break;

        case TestCatalog.QTDT_TEST:
            this.test = new SampleSizeTest(modelParam[3],
                                           modelParam[2]);
            break;

        case TestCatalog.TDT_TEST:
            this.test = new ThreeCellGTest(modelParam[0], modelParam[1],
                                              modelParam[2]);
            break;

        case TestCatalog.GRR_TEST:
            this.test = new LogLikelihoodTest(modelParam[0], modelParam[1],
                                           modelParam[2]);
            break;

        case TestCatalog.LIABILITY_TDT_TEST:
            this.test = new FourCellGTest(modelParam[2], modelParam[3],
                                          modelParam[4], modelParam[8]);
            break;

        case TestCatalog.QUANT_CC_TEST:
            this.test = new OddsRatioTest(modelParam[3]);
            break;

        case TestCatalog.LIABILITY_CC_ALLELE_TEST:
            this.test = new LiabilityCcModel(modelParam[2], modelParam[3],
                                             modelParam[4], modelParam[7],
                                             modelParam[8], modelParam[6]);
            break;

        case TestCatalog.LIABILITY_RR_TEST:
            this.test = new LiabilityRrModel(modelParam[2], modelParam[3],
                                             modelParam[4], modelParam[8]);
            break;

        case TestCatalog.CC_GENOTYPE_TEST:
            this.test = new BurdenTest(modelParam[0], modelParam[1],
                                       modelParam[2], modelParam[5],
                                       modelParam[6]);
            break;

        }  // end switch

        // Returns true for every testIndex, including ones the switch does not match.
        return true;

    }

    /**
     * Fills one stage's PTD, FDR, entering null proportion and m from values already set, then
     * loads currNk and currM for the next bisection; earlier stages' y must be set before this is
     * called.
     */
    public void computeStage(int stage) {
        // On the last stage the PTD is set so the overall PTD goal is met,
        // and the FDR takes its goal value
        if (stage == (k - 1)) {
            // The last stage's PTD is ptd divided by the product of the earlier PTDs, so the
            // product of all stages equals ptd: ptd 0.8 with y0 0.95 and y1 0.9 gives y2 ≈ 0.936.
            // With k=1, stage 0 is the last stage but no case matches, so y and x keep their
            // values.
            switch (k) {
            case (2):
                y[stage] = ptd / y[0];
                x[stage] = fdr;
                break;

            case (3):
                y[stage] = ptd / (y[0] * y[1]);
                x[stage] = fdr;
                break;

            case (4):
                y[stage] = ptd / (y[0] * y[1] * y[2]);
                x[stage] = fdr;

                break;

            } // end switch
        }

        // a later stage starts from the previous stage's FDR
        if (stage > 0) {
            B[stage] = x[stage - 1];
        }

        // m solves B·m / (B·m + (1-B)·y) = x, the FDR among the effects passing the stage.
        // Example: B 0.99, y 0.9, x 0.5 gives 0.009/0.99 ≈ 0.00909.
        m[stage] = (1 - B[stage]) * y[stage] / ((B[stage] / x[stage]) -
                                                B[stage]);

        // values used by the root solver
        currNk = (float) y[stage];
        currM = (float) m[stage];

    }

    // Computes the cumulative proportions and the expected burden of each stage
    public void computeExpected() {

        int stage;

        // Entry s is the starting proportion times the first s stage values. For example, pi0
        // 0.99, y0 0.9 and m0 0.01 give Ptml[1]=0.009 and Pk[1]=0.0099.
        for (stage = 1; stage <= k; stage++) {
            Ptml[stage] = Ptml[stage - 1] * y[stage - 1];
            Pk[stage] = Pk[stage - 1] * m[stage - 1];
        }

        // nPerStage itself is overwritten here, so the reports show the scaled sizes.
        if (test.isActive()) {
            for (stage = 0; stage < k; stage++) {
                nPerStage[stage] = test.scaleDown(nPerStage[stage]);
            }
        }

        for (stage = 0; stage < k; stage++) {
            // A stage's burden is its sample size times the proportion of all effects reaching it;
            // Ptml[0]+Pk[0] is 1, so before any test scaling E[0] equals nPerStage[0].
            E[stage] = nPerStage[stage] * (Ptml[stage] + Pk[stage]);
        }

        // Runs after the products above, so the test's factor applies to the finished burden
        // values.
        if (test.isFlagged()) {
            for (stage = 0; stage < k; stage++) {
                E[stage] = test.multiplyDouble(E[stage]);
            }
            return;
        }

    }

    // Residual of the current stage at an integer sample size
    public float residualAt(int n) {
        // Same residual as evaluate, but taken at an integer n and narrowed to float.
        test.setTotal(n);
        return (float) (currNk - test.computeWithShape(test.errorFor(currM)));
    }

    // Residual of the current stage at sample size n, used by the root solver
    public double evaluate(double n) {

        // The total is set on the test before computing, because the result for currM is taken at
        // that total. Bisection drives currNk minus that result to zero, and the root is the
        // stage's sample size.
        test.setTotal(n);
        double y = test.computeWithShape(test.errorFor(currM));

        return (currNk - y);

    }

    /**
     * Objective for the two-stage search. The candidate first-stage FDR x0 and PTD y0 fix stage
     * 2's PTD as ptd/y0. Each n is found by bisection, and the method returns the total burden
     * E[0]+E[1], or Double.MAX_VALUE for a rejected candidate.
     */
    public double pairValue(float x0, float y0) {

        int origI = i;

        // 1st stage
        x[0] = x0;
        y[0] = y0;
        B[0] = pi0;
        m[0] = (1 - B[0]) * y[0] / ((B[0] / x[0]) - B[0]);

        currNk = (float) y[0];
        currM = (float) m[0];

        // find n1
        nPerStage[0] = RootSolver.bisectRoot(lowerLimit, upperLimit, this,
                                             tolerance);

        // A first-stage root at the upper limit rejects the candidate with the largest possible
        // cost.
        if (nPerStage[0] == upperLimit) {
            return (Double.MAX_VALUE);
        }


        // 2nd stage
        y[1] = ptd / y[0];
        // A second-stage PTD this close to 1 rejects the candidate; for example, ptd 0.8 with y0
        // 0.8 needs y1 = 1.
        if (y[1] > 0.999999) {
            return (Double.MAX_VALUE);
        }

        x[1] = fdr;
        // The null proportion entering stage 2 is the FDR left after stage 1.
        B[1] = x[0];
        m[1] = (1 - B[1]) * y[1] / ((B[1] / x[1]) - B[1]);

        currNk = (float) y[1];
        currM = (float) m[1];

        // find n2
        nPerStage[1] = RootSolver.bisectRoot(lowerLimit, upperLimit, this,
                                             tolerance);



        computeExpected();

        return E[0] + E[1];
    }

    /**
     * Objective for the three-stage search over stage-1 and stage-2 FDR and PTD. The third stage
     * takes the remaining PTD and the FDR goal, and any out-of-range stage scores
     * Double.MAX_VALUE.
     */
    public double quadValue(float fdr0, float pwr0, float fdr1, float pwr1) {

        double expectedN = 0;

        // 1st Stage

        x[0] = fdr0;

        y[0] = pwr0;

        B[0] = pi0;
        m[0] = (1 - B[0]) * y[0] / ((B[0] / x[0]) - B[0]);

        currNk = (float) y[0];
        currM = (float) m[0];
        // Rejects an m or PTD outside ±1, which is not a proportion; for example, B 0.99, y 0.9
        // and x 0.995 give m ≈ 1.81.
        if (Math.abs(currM) > 1 || Math.abs(currNk) > 1) {
            return (Double.MAX_VALUE);
        }

        // find n1
        nPerStage[0] = RootSolver.bisectRoot(lowerLimit, upperLimit, this,
                                             tolerance);
        if (nPerStage[0] == upperLimit) {
            return (Double.MAX_VALUE);
        }


        // 2nd Stage
        y[1] = pwr1;

        if (y[1] > 0.999999999) {
            return (Double.MAX_VALUE);
        }

        x[1] = fdr1;
        B[1] = x[0];
        m[1] = (1 - B[1]) * y[1] / ((B[1] / x[1]) - B[1]);

        currNk = (float) y[1];
        currM = (float) m[1];
        if (Math.abs(currM) > 1 || Math.abs(currNk) > 1) {
            return (Double.MAX_VALUE);
        }

        // find n2
        nPerStage[1] = RootSolver.bisectRoot(lowerLimit, upperLimit, this,
                                             tolerance);

        if (nPerStage[1] == upperLimit) {
            return (Double.MAX_VALUE);
        }



        // 3rd Stage, PTD set by the overall PTD goal
        y[2] = ptd / (y[0] * y[1]);
        if (y[2] > 0.999999999) {
            return (Double.MAX_VALUE);
        }

        x[2] = fdr;

        B[2] = x[1];
        m[2] = (1 - B[2]) * y[2] / ((B[2] / x[2]) - B[2]);

        currNk = (float) y[2];
        currM = (float) m[2];
        if (Math.abs(currM) > 1 || Math.abs(currNk) > 1) {
            return (Double.MAX_VALUE);
        }

        nPerStage[2] = RootSolver.bisectRoot(lowerLimit, upperLimit, this,
                                             tolerance);


        computeExpected();

        // penalize designs whose burden grows from one stage to the next
        expectedN = E[0] + E[1] + E[2];
        // The doubled total only changes the score; E keeps the per-stage values.
        if ((E[0] < E[1]) || (E[1] < E[2])) {
            expectedN *= 2;
        }


        return (expectedN);
    }

    /**
     * Fills every stage for k of 1, 2 or 3; any other k leaves the arrays as configure set them.
     * Each sample size is the bisection root truncated to an int.
     */
    public void runDesign() {

        this.i = 0;

        switch (k) {

        case 1:
            // No need for a multi-dimensional optimization,
            // just find n numerically

            y[0] = ptd;
            x[0] = fdr;

            // B[0] is pi0 from configure; with one stage the goals are used directly, so only n
            // needs solving.
            m[0] = (1 - B[0]) * y[0] / (B[0] / x[0] - B[0]);

            currNk = (float) y[i];
            currM = (float) m[i];

            nPerStage[0] = (int) RootSolver.bisectRoot(lowerLimit, upperLimit, this,
                                                       tolerance);

            computeExpected();
            break;

        case 2:

            // get the bounds for the first stage FDR and PTD
            BoundSet firstBounds = new BoundSet((float) fdr,
                                                (float) pi0,
                                                true, false);
            // The PTD range starts at ptd/0.999, so any y[0] at or above it gives y[1]=ptd/y[0] of
            // at most 0.999, under pairValue's 0.999999 rejection.
            BoundSet secondBounds = new BoundSet((float) (ptd / 0.999),
                                                 0.999f, true, false);

            // configure/calibrate the 2D optimizer
            GeneticOptimizer optimizer2D =
                    new GeneticOptimizer(30, 20, 10, 0.85f, 0.450f);

            // generate the population
            optimizer2D.seedPopulation4DLite(firstBounds, secondBounds);

            // optimize over the generated population
            optimizer2D.optimize2D(this);

            // capture the results
            x[0] = optimizer2D.getBestX();
            // The best point has to be written back because each pairValue call overwrote x, y, m
            // and nPerStage with its own candidate.
            y[0] = optimizer2D.getBestY();

            // compute the rest of the fields!
            computeStage(0);

            // get n per stage
            nPerStage[0] = (int) RootSolver.bisectRoot(lowerLimit, upperLimit,
                this, tolerance);

            // note when the optimum lies on a bound
            if (x[0] == (float) pi0) {
                fdrLimitHit = true;
            }
            if (y[0] == 0.999f) {
                ptdLimitHit = true;
            }

            i++;
            // Takes y[1]=ptd/y[0], the FDR goal and B[1]=x[0], after which bisection gives the
            // second sample size.
            computeStage(1);
            nPerStage[1] = (int) RootSolver.bisectRoot(lowerLimit, upperLimit,
                this, tolerance);

            computeExpected();

            if (optimizer2D.isConverged()) {
                notConverged = false;
            } else {
                notConverged = true;
            }

            break;

        case 3:
            // get the bounds for the first stage FDR and PTD
            firstBounds = new BoundSet((float) fdr, (float) pi0, true, false);
            // 0.9603999999999999 is 0.98·0.98, the product of two stages at the 0.98 cap used as
            // the upper end of this PTD range.
            secondBounds = new BoundSet((float) (ptd / 0.9603999999999999),
                                        0.980f, true, false);

            // configure/calibrate the 4D optimizer
            GeneticOptimizer optimizer4D =
                    new GeneticOptimizer(30, 20, 10, 0.950f, 0.450f);

            optimizer4D.seedPopulation4D(firstBounds, secondBounds);
            optimizer4D.optimize4D(this);

            // capture the results
            x[0] = optimizer4D.getBestX();
            y[0] = optimizer4D.getBestY();
            x[1] = optimizer4D.getBestZ();
            y[1] = optimizer4D.getBestW();

            // Every stage is recomputed from the best point, since quadValue calls overwrote the
            // arrays; stage 3 takes ptd/(y[0]·y[1]) and the FDR goal.
            computeStage(0);
            nPerStage[0] = (int) RootSolver.bisectRoot(lowerLimit, upperLimit,
                this, tolerance);

            i++;
            computeStage(1);
            nPerStage[1] = (int) RootSolver.bisectRoot(lowerLimit, upperLimit,
                this, tolerance);

            i++;
            computeStage(2);
            nPerStage[2] = (int) RootSolver.bisectRoot(lowerLimit, upperLimit,
                this, tolerance);

            computeExpected();

            if (optimizer4D.isConverged()) {
            notConverged = false;
            } else {
            notConverged = true;
            }




            break;
        }
    }

    /**
     * Header, one line per stage, then the summary; meaningful only after runDesign.
     */
    public String reportResults() {
        String results = "Results \n" +
                                    "Step \t FDR \t PTD \t Pk \t Ptml \t N" +
                                    "\tGenotyping Burden\n";

        for (int i = 0; i < k; i++) {
            results = results + stageReport(i);

        }
        results = results + summarize();

        return (results);

    }

    public String stageReport(int stage) {
        NumberFormat stageFormat = NumberFormat.getInstance();
        stageFormat.setMinimumIntegerDigits(1);
        stageFormat.setMinimumFractionDigits(5);
        stageFormat.setMaximumFractionDigits(5);

        // Under the Pk heading the line prints m, and under Ptml it prints Ptml+Pk one index on,
        // the proportion of effects passing the stage; n and burden are truncated to int.
        String stageResults = (stage + 1) + "\t" +
                                         stageFormat.format(x[stage]) + "\t" +
                                         stageFormat.format(y[stage]) + "\t" +
                                         stageFormat.format(m[stage]) + "\t" +
                                         stageFormat.format(Ptml[stage + 1] +
                Pk[stage + 1]) +
                "\t" +
                (int) nPerStage[stage] +
                "\t" + (int) E[stage] + "\n";

        return (stageResults);
    }

    // Descibe parameter settings for study
    public String describeStudy() {
        // test.getLabel needs configure to have set test; on a fresh object test is null and the
        // call throws NullPointerException.
        String description = "\n\nStudy Configuration:\n" +
                                        " Stages=" + k +
                                        "\n False Discovery Rate (goal)=" + fdr +
                                        "\n Proportion of True Effect Detected (goal)=" +
                                        ptd +
                                        "\n Proportion of Null-effects (stage 1)=" +
                                        pi0 + "\n" + test.getLabel() + "\n\n";

        return description;
    }

    public String summarize() {

        int bestTotal = 0;
        long totalN = 0;
        String warning = "";
        String notConvergedWarning = "";

        // Adds the per-stage values after truncation, so the totals can fall below the exact sums.
        for (int i = 0; i < k; i++) {
            bestTotal += (int) E[i];
            totalN += (long) nPerStage[i];
        }

        // The text for both limits takes precedence; with neither flag set the warning stays
        // empty.
        if (fdrLimitHit && ptdLimitHit) {
            warning = "Warning: FDR and PTD limit values found";
        } else if (ptdLimitHit) {
            warning = "Warning: PTD limit values found";
        } else if (fdrLimitHit) {
            warning = "Warning: FDR limit values found";
        }

        if (notConverged) {
            notConvergedWarning =
                    "Warning: Convergence NOT reached.  Solution may be non-optimal\n";
        }

        String summary = "Total Genotyping Burden=" + bestTotal +
                                    "\n" + "Total Sample Size=" + totalN +
                                    "\n\n\n" +
                                    warning + "\n\n" + notConvergedWarning +
                                    "\n\n";

        return summary;
    }

}
