import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Bisection, which finds the sample sizes, Brent's method, which finds the liability thresholds, and the integer searches. */
public class RootSolverTest {

    @Test
    public void bisectionNarrowsFromItsProbeAt500() {
        assertEquals(1000.0, RootSolver.bisectRoot(10, 10000, line(1000), 1e-10), 1e-8);
        assertEquals(200.0, RootSolver.bisectRoot(10, 10000, line(200), 1e-10), 1e-8);
        assertEquals(500.0, RootSolver.bisectRoot(10, 10000, line(500), 1e-10), 0);
        // a root outside the interval gives its nearer end, wherever 500 lies
        assertEquals(10.0, RootSolver.bisectRoot(0, 10, line(50), 1e-10), 1e-8);
        assertEquals(600.0, RootSolver.bisectRoot(600, 1000, line(300), 1e-10), 1e-8);
    }

    @Test
    public void integerRootsKeepToTheirRangeAndRound() {
        assertEquals(5, RootSolver.findRootInRange(0, 10, line(5), 1e-10f));
        assertEquals(42, RootSolver.findIntRoot(10, 100, line(42 - 1e-9), 1e-11));
    }

    @Test(timeout = 10000)
    public void stepSearchEndsWhereTheSignChangesBetweenNeighbours() {
        DesignModel step = new DesignModel() {
            public float stageSize(int n) {
                return n <= 100 ? 1 : -1;
            }
        };
        int found = RootSolver.searchShortRoot((short) 100, step);
        assertTrue(found == 100 || found == 101);
    }

    @Test
    public void brentFindsTheMixtureTailThresholds() {
        double[] weights = {0.25, 0.5, 0.25};
        MixtureModel upper = new MixtureModel(true, new double[] {0, 0, 0}, 1, weights, 0.05);
        assertEquals(1.6448536, RootSolver.brentRoot(0.6, 2.6, upper, 1e-11), 1e-7);
        MixtureModel lower = new MixtureModel(false, new double[] {1, 0, -1}, 0.5, weights, 0.1);
        assertEquals(-1.1540557, RootSolver.brentRoot(-2, 0, lower, 1e-11), 1e-7);
    }

    /** Positive below root and negative above it, as the residual of a sample size is. */
    private static DesignModel line(double root) {
        return new DesignModel() {
            public double evaluate(double x) {
                return root - x;
            }
        };
    }
}
