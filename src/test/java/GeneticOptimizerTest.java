/*
 * Runs GeneticOptimizer on small known landscapes and checks SeedGenerator's raw draws. One
 * landscape is a distance with its minimum at x = 90, y = 0.5; the other is flat. Each optimizer
 * is seeded with bounds before its optimize method is called.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Parent selection, seeding and the random draws that the two- and three-stage searches rest on. */
public class GeneticOptimizerTest {

    /** Smallest at x = 90, y = 0.5. */
    private static final DesignModel DISTANCE = new DesignModel() {
        public double pairValue(float x, float y) {
            return Math.abs(x - 90) + Math.abs(y - 0.5);
        }
    };

    @Test
    public void seedsSpanBoundsWiderThanOneAndOneParentStillBreeds() {
        // This optimizer differs from the later ones only in its third argument, 1 here and 10
        // there.
        GeneticOptimizer optimizer = new GeneticOptimizer(30, 5, 1, 0.85f, 0.45f);
        // x spans 0 to 100, so the seeds must cover more than the unit range for the best x to get
        // above 50.
        optimizer.seedPopulation2D(new BoundSet(0, 100, true, false), new BoundSet(0, 1, true, false));
        optimizer.optimize2D(DISTANCE);
        assertTrue(String.valueOf(optimizer.getBestX()), optimizer.getBestX() > 50);
        assertTrue(optimizer.getBestX() <= 100);
    }

    @Test
    public void aPopulationOfEqualsSelectsNoMoreParentsThanItHolds() {
        // Every pair scores the same, so selection faces a population of equal fitness.
        DesignModel flat = new DesignModel() {
            public double pairValue(float x, float y) {
                return 1;
            }
        };
        BoundSet unit = new BoundSet(0, 1, true, false);
        GeneticOptimizer split = new GeneticOptimizer(30, 5, 10, 0.85f, 0.45f);
        split.seedPopulation2D(unit, unit);
        split.optimize2DSplit(flat);
        // Both the split 2D search and the lite 4D search must still end converged.
        assertTrue(split.isConverged());
        GeneticOptimizer lite = new GeneticOptimizer(30, 5, 10, 0.85f, 0.45f);
        lite.seedPopulation4DLite(unit, unit);
        lite.optimize4DLite(flat);
        assertTrue(lite.isConverged());
    }

    @Test
    public void seedGeneratorDrawsEveryLowBit() {
        SeedGenerator generator = new SeedGenerator(null);
        long bits = 0;
        for (int i = 0; i < 1000; i++) {
            // The OR of all draws requires each of the low 16 bits to be set in at least one of
            // the 1000 draws.
            bits |= generator.nextRandom();
        }
        assertEquals(0xFFFF, bits & 0xFFFF);
    }
}
