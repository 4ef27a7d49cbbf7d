/**
 * Base class for the functions handed to the root solver and the optimizer.
 */


public class DesignModel {

    /**
     * Every method returns 0 unless overridden, so a subclass that does not override one presents
     * a constant zero function.
     */
    public double evaluate(double x) {
        return 0;
    }

    public double derivative(double x) {
        return 0;
    }

    public double value(double x) {
        return 0;
    }

    public float evaluateFloat(float x) {
        return 0;
    }

    public float derivativeFloat(float x) {
        return 0;
    }

    public float valueFloat(float y) {
        return 0;
    }

    public float stageSize(int i) {
        return 0;
    }

    public float stageWeight(int i) {
        return 0;
    }

    public float stageBound(int i) {
        return 0;
    }

    // for 2-Stage
    public double pairValue(float i0, float j0) {
        return 0;
    }

    // for 3-Stage
    public double quadValue(float i0, float j0, float i1, float j1) {
        return 0;
    }
}
