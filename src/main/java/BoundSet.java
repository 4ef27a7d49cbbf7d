/**
 * Holds float limits, each flagged as a strict lower bound (enabled true) or a strict upper bound
 * (false), and checks points against them. isInsideBounds requires every limit to be satisfied.
 * getLowerBound returns the smallest enabled limit, or 0.0 when none is enabled. getUpperBound
 * returns the largest disabled limit, or 1.0 when none is disabled.
 */
public class BoundSet {
    private float[] limits;
    private int count;
    private boolean[] enabled;

    public BoundSet(float x, boolean t1) {
        count = 1;
        limits = new float[count];
        enabled = new boolean[count];
        limits[0] = x;
        enabled[0] = t1;
    }

    public BoundSet(float lo, float hi, boolean t1, boolean t2) {
        count = 2;
        limits = new float[count];
        enabled = new boolean[count];
        limits[0] = lo;
        enabled[0] = t1;
        limits[1] = hi;
        enabled[1] = t2;
    }

    /**
     * Copies the first n entries of vals and mask, so later changes to the caller's arrays leave
     * this set unchanged; an n larger than either array throws ArrayIndexOutOfBoundsException.
     */
    public BoundSet(float[] vals, boolean[] mask, int n) {
        count = n;
        limits = new float[count];
        enabled = new boolean[count];
        for (int i = 0; i < count; i++) {
            limits[i] = vals[i];
            enabled[i] = mask[i];
        }
    }

    /**
     * A point equal to a limit fails both tests. With limits {0.2, 0.8} and enabled {true, false},
     * 0.5 passes (0.5 > 0.2 and 0.5 < 0.8), while 0.9 returns false at the second limit. With
     * count 0 the loop is skipped and the result is true.
     */
    public boolean isInsideBounds(float pt) {
        int matches = 0;
        for (int i = 0; i < count; i++) {
            if (enabled[i] && pt > limits[i]) {
                matches++;
            } else if (!enabled[i] && pt < limits[i]) {
                matches++;
            } else {
                return false;
            }
        }
        return matches == count;
    }

    /**
     * With count 2 and only one limit enabled, that limit is returned. When no limit is enabled,
     * including count 0, the result stays 0.0.
     */
    public float getLowerBound() {
        float result = 0.0f;
        switch (count) {
            case 1:
                if (enabled[0]) {
                    result = limits[0];
                    break;
                } else {
                    break;
                }
            case 2:
                if (enabled[0] && enabled[1]) {
                    result = Math.min(limits[0], limits[1]);
                    break;
                } else {
                    if (enabled[0]) {
                        result = limits[0];
                    }
                    if (enabled[1]) {
                        result = limits[1];
                    }
                    break;
                }
            default:
                result = Float.MAX_VALUE;
                boolean fired = false;
                for (int i = 0; i < count; i++) {
                    if (enabled[i]) {
                        result = Math.min(limits[i], result);
                        fired = true;
                    }
                }
                if (!fired) {
                    result = 0.0f;
                }
                break;
        }
        return result;
    }

    /**
     * Works like getLowerBound but over disabled limits, taking their maximum. With none disabled
     * the result is 1.0; limits {0.2, 0.8} with enabled {true, false} give 0.8.
     */
    public float getUpperBound() {
        float result = 1.0f;
        switch (count) {
            case 1:
                if (!enabled[0]) {
                    result = limits[0];
                    break;
                } else {
                    break;
                }
            case 2:
                if (!enabled[0] && !enabled[1]) {
                    result = Math.max(limits[0], limits[1]);
                    break;
                } else {
                    if (!enabled[0]) {
                        result = limits[0];
                    }
                    if (!enabled[1]) {
                        result = limits[1];
                    }
                    break;
                }
            default:
                result = Float.MIN_VALUE;
                boolean activated = false;
                for (int i = 0; i < count; i++) {
                    if (!enabled[i]) {
                        result = Math.max(limits[i], result);
                        activated = true;
                    }
                }
                if (!activated) {
                    result = 1.0f;
                }
                break;
        }
        return result;
    }
}
