public class RootSolver {
    private static final double SMALL_TOLERANCE = 1.0E-10;
    private static final double MACHINE_EPSILON = 2.22044604926E-16;
    private static final float FLOAT_TOLERANCE = 1.0E-8f;
    private static final double SQRT_EPSILON = 1.49012E-8;
    private static final int MAX_ITERATIONS = 1000;
    private static final float FUNCTION_TOLERANCE = 0.005f;

    /** Finds a root via Brent's method and rounds it to the nearest int. */
    public static int findIntRoot(int lower, int upper, DesignModel fn, double tolerance) {
        // A root found just below an integer, such as 41.9999999, gives that integer, 42.
        return (int) Math.round(brentRoot(lower, upper, fn, tolerance));
    }

    /**
     * Finds root of F(x)=0 by bisection, after narrowing the interval
     * with a probe at x = 500, or at the nearer bound when 500 lies outside it.
     */
    private static double bisectCore(double lower, double upper, DesignModel fn, double tolerance) {
        double lo = lower;
        double hi = upper;
        // A nonzero f at the probe replaces one end with it. Negative f moves hi and positive f
        // moves lo, so f is taken to be positive below the root.
        double xProbe = Math.max(lower, Math.min(upper, 500.0));
        double fProbe = fn.evaluate(xProbe);
        if (fProbe < 0.0) hi = xProbe;
        if (fProbe > 0.0) lo = xProbe;
        if (fProbe == 0.0) return xProbe;

        double xMid = (hi + lo) * 0.5;
        // Each pass halves hi - lo. A width of 1000 with tolerance 1e-6 takes 30 passes (1000 /
        // 2^30 ≈ 9.3e-7). The tolerance must be positive or the loop does not end.
        while (hi - lo > tolerance) {
            fProbe = fn.evaluate(xMid);
            // An exact zero at xMid falls into the else branch and moves lo.
            if (fProbe < 0.0) hi = xMid;
            else lo = xMid;
            xMid = (hi + lo) * 0.5;
        }
        return xMid;
    }

    /** Brent's method for root finding (double precision). */
    public static double brentRoot(double lower, double upper, DesignModel fn, double tolerance) {
        double a = lower;
        double b = upper;
        double c;
        double tol1;
        double xm;
        double p, q, r, s;

        /* EPS is the machine precision */
        double eps = MACHINE_EPSILON;

        double fa = fn.evaluate(a);        /* compute f(a) */
        double fb = fn.evaluate(b);        /* compute f(b)  */

        // c starts at a, so b and c bracket the root only when f(lower) and f(upper) differ in
        // sign; no check is made.
        c = a;			/* initialization */
        double fc = fa;

        for (int iter = MAX_ITERATIONS; iter > 0; --iter) {  /*main iteration loop*/
            // a always holds the previous b, so this is the last step taken.
            double prevStep = b - a;

            // After the swap b holds the point with the smaller |f| and c equals a, so the secant
            // branch below is the one taken next.
            if (Math.abs(fc) < Math.abs(fb)) {      /* perform interchange */
                a = b; b = c; c = a;
                fa = fb; fb = fc; fc = fa;
            }

            // This mixes a relative and an absolute tolerance. For example, b = 1000 and tolerance
            // = 1e-10 give about 4.4e-13 + 5e-11 ≈ 5.04e-11.
            tol1 = 2.0 * eps * Math.abs(b) + 0.5 * tolerance;
            xm = 0.5 * (c - b);

            if (Math.abs(xm) <= tol1 || fb == 0.0) {
                return b;
            }

            if (Math.abs(prevStep) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
                /*  attempt inverse quadratic interpolation if possible */
                s = fb / fa;
                // When a equals c only two distinct points are known, so a secant step is used
                // instead of inverse quadratic interpolation.
                if (a == c) {
                    p = (c - b) * s;
                    q = 1.0 - s;
                } else {
                    q = fa / fc;
                    r = fb / fc;
                    p = s * ((c - b) * q * (q - r) - (b - a) * (r - 1.0));
                    q = (q - 1.0) * (r - 1.0) * (s - 1.0);
                }
                // q takes the sign and p is made nonnegative, so the step is p / q.
                if (p > 0.0) q = -q;
                p = Math.abs(p);
                // The interpolated step is kept only if it lands within three quarters of the way
                // from b to c and is smaller than half the step before it. Otherwise the method
                // bisects, so it never converges slower than bisection.
                if (p < 0.75 * (c - b) * q - Math.abs(tol1 * q) / 2.0 && p < Math.abs(prevStep * q / 2.0)) {
                    prevStep = p / q;
                } else {
                    /* Interpolation failed, revert to bisection */
                    prevStep = xm;
                }
            } else {
                /* Use bisection */
                prevStep = xm;
            }

            /* never step by less than the tolerance */
            if (Math.abs(prevStep) < tol1) {
                if (prevStep > 0.0) {
                    prevStep = tol1;
                } else {
                    prevStep = -tol1;
                }
            }

            a = b;
            fa = fb;
            b += prevStep;
            fb = fn.evaluate(b);  /* compute f(b) */
            // When the new f(b) has the same sign as f(c), c moves to the old b so that b and c
            // keep straddling the sign change.
            if ((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0)) {
                c = a;		/* rename a, b, and c */
                fc = fa;
            }
        }
        // After MAX_ITERATIONS iterations the latest estimate is returned even if it has not converged.
        return b;	/* double precision root */
    }

    /** Brent's method for root finding (float precision). */
    public static float brentRootFloat(float lower, float upper, DesignModel fn, float tolerance) {
        float a = lower;
        float b = upper;
        float c;
        float tol1;
        float xm;
        float p, q, r, s;

        /* EPS is the relative precision used for the tolerance */
        float eps = FLOAT_TOLERANCE;

        float fa = fn.evaluateFloat(a);        /* compute f(a) */
        float fb = fn.evaluateFloat(b);        /* compute f(b)  */

        c = a;			/* initialization */
        float fc = fa;

        for (int iter = MAX_ITERATIONS; iter > 0; --iter) {  /*main iteration loop*/
            float prevStep = b - a;

            if (Math.abs(fc) < Math.abs(fb)) {      /* perform interchange */
                a = b; b = c; c = a;
                fa = fb; fb = fc; fc = fa;
            }

            tol1 = 2.0f * eps * Math.abs(b) + 0.5f * tolerance;
            xm = 0.5f * (c - b);

            if (Math.abs(xm) <= tol1 || fb == 0.0f) {
                return b;
            }

            if (Math.abs(prevStep) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
                /*  attempt inverse quadratic interpolation if possible */
                s = fb / fa;
                if (a == c) {
                    p = (c - b) * s;
                    q = 1.0f - s;
                } else {
                    q = fa / fc;
                    r = fb / fc;
                    p = s * ((c - b) * q * (q - r) - (b - a) * (r - 1.0f));
                    q = (q - 1.0f) * (r - 1.0f) * (s - 1.0f);
                }
                if (p > 0.0f) q = -q;
                p = Math.abs(p);
                // The literal 0.75 is a double, so this comparison is done in double.
                if (p < 0.75 * (c - b) * q - Math.abs(tol1 * q) / 2.0f && p < Math.abs(prevStep * q / 2.0f)) {
                    prevStep = p / q;
                } else {
                    /* Interpolation failed, revert to bisection */
                    prevStep = xm;
                }
            } else {
                /* Use bisection */
                prevStep = xm;
            }

            /* never step by less than the tolerance */
            if (Math.abs(prevStep) < tol1) {
                if (prevStep > 0.0f) {
                    prevStep = tol1;
                } else {
                    prevStep = -tol1;
                }
            }

            a = b;
            fa = fb;
            b += prevStep;
            fb = fn.evaluateFloat(b);  /* compute f(b) */
            if ((fb > 0.0f && fc > 0.0f) || (fb < 0.0f && fc < 0.0f)) {
                c = a;		/* rename a, b, and c */
                fc = fa;
            }
        }
        return b;	/* float root */
    }

    /** Searches for a short root by stepping and refining toward within FUNCTION_TOLERANCE. */
    public static short searchShortRoot(short start, DesignModel fn) {
        short cur = start;
        float fVal = fn.stageSize(cur);
        long limit = MAX_ITERATIONS;

        // Coarse steps of shrinking size
        for (int i = 0; i < 10; i++) {
            if (fVal < 0.0f) {
                // The coarse steps are 100, 90, ..., 10, which move cur at most 550 in total.
                // Negative f moves cur down.
                cur -= (short) (100 - i * 10);
            } else {
				cur += (short) (100 - i * 10);
            }
            fVal = fn.stageSize(cur);
            if (Math.abs(fVal) <= FUNCTION_TOLERANCE) return cur;
        }

        // Unit steps until within tolerance, at most limit of them, since f can change sign
        // between two neighbours without either coming within tolerance
        while (Math.abs(fVal) > FUNCTION_TOLERANCE && limit-- > 0) {
            if (fVal < 0.0f) {
                cur--;
            } else {
                cur++;
            }
            fVal = fn.stageSize(cur);
        }
        return cur;
    }

    /** Searches the given range with the given tolerance and rounds the root to the nearest int. */
    public static int findRootInRange(int lower, int upper, DesignModel fn, float tolerance) {
        return (int) Math.round(brentRoot(lower, upper, fn, tolerance));
    }

    public static double bisectRoot(double low, double high, DesignModel fn, double tolerance) {
        return bisectCore(low, high, fn, tolerance);
    }

    /** Brent's method over integer abscissae; also stops once |f(b)| is within FUNCTION_TOLERANCE. */
    public static int brentRootInt(int lower, int upper, DesignModel fn, double tolerance) {
        int a = lower;
        int b = upper;
        int c;
        double tol1;
        double xm;
        double p, q, r, s;

        /* EPS is the machine precision */
        double eps = MACHINE_EPSILON;

        double fa = fn.stageSize(a);        /* compute f(a) */
        double fb = fn.stageSize(b);        /* compute f(b)  */

        c = a;			/* initialization */
        double fc = fa;

        for (int iter = MAX_ITERATIONS; iter > 0; --iter) {  /*main iteration loop*/
            // b is cast to double before subtracting, so this difference cannot overflow int.
            double prevStep = (double) b - a;

            if (Math.abs(fc) < Math.abs(fb)) {      /* perform interchange */
                a = b; b = c; c = a;
                fa = fb; fb = fc; fc = fa;
            }

            tol1 = 2.0 * eps * Math.abs((double) b) + 0.5 * tolerance;
            xm = (c - b) / 2.0;

            // Besides the bracket width, this also stops once |f(b)| is within 0.005.
            if (Math.abs(xm) <= tol1 || Math.abs(fb) <= FUNCTION_TOLERANCE) {
                return b;
            }

            if (Math.abs(prevStep) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
                /*  attempt inverse quadratic interpolation if possible */
                s = fb / fa;
                if (a == c) {
                    // c - b is done in double to avoid int overflow.
                    p = ((double) c - b) * s;
                    q = 1.0 - s;
                } else {
                    q = fa / fc;
                    r = fb / fc;
                    p = s * (((double) c - b) * q * (q - r) - (b - a) * (r - 1.0));
                    q = (q - 1.0) * (r - 1.0) * (s - 1.0);
                }
                if (p > 0.0) q = -q;
                p = Math.abs(p);
                if (p < 0.75 * ((double) c - b) * q - Math.abs(tol1 * q) / 2.0 && p < Math.abs(prevStep * q / 2.0)) {
                    prevStep = p / q;
                } else {
                    /* Interpolation failed, revert to bisection */
                    prevStep = xm;
                }
            } else {
                /* Use bisection */
                prevStep = xm;
            }

            /* never step by less than the tolerance */
            if (Math.abs(prevStep) < tol1) {
                if (prevStep > 0.0) {
                    prevStep = tol1;
                } else {
                    prevStep = -tol1;
                }
            }

            a = b;
            fa = fb;
            // The cast truncates toward zero, so a step of magnitude below 1 (for example 0.9)
            // leaves b where it is.
            b += (int) prevStep;
            fb = fn.stageSize(b);  /* compute f(b) */
            if (fb > 0.0 && fc > 0.0 || (fb < 0.0 && fc < 0.0)) {
                c = a;		/* rename a, b, and c */
                fc = fa;
            }
        }
        return b;	/* integer root */
    }

    /** Brent's method over integer abscissae in float precision; also stops once |f(b)| is within FUNCTION_TOLERANCE. */
    public static int brentRootIntFloat(int lower, int upper, DesignModel fn, float tolerance) {
        int a = lower;
        int b = upper;
        int c;
        float tol1;
        float xm;
        float p, q, r, s;

        /* EPS is the relative precision used for the tolerance */
        float eps = FLOAT_TOLERANCE;

        float fa = fn.stageSize(a);        /* compute f(a) */
        float fb = fn.stageSize(b);        /* compute f(b)  */

        c = a;			/* initialization */
        float fc = fa;

        for (int iter = MAX_ITERATIONS; iter > 0; --iter) {  /*main iteration loop*/
            float prevStep = (float) b - a;

            if (Math.abs(fc) < Math.abs(fb)) {      /* perform interchange */
                a = b; b = c; c = a;
                fa = fb; fb = fc; fc = fa;
            }

            // The relative term is computed in double and then narrowed to float.
            tol1 = (float) (2.0 * eps * Math.abs((float) b)) + 0.5f * tolerance;
            xm = (c - b) / 2.0f;

            if (Math.abs(xm) <= tol1 || Math.abs(fb) <= FUNCTION_TOLERANCE) {
                return b;
            }

            if (Math.abs(prevStep) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
                /*  attempt inverse quadratic interpolation if possible */
                s = fb / fa;
                if (a == c) {
                    p = ((float) c - b) * s;
                    q = 1.0f - s;
                } else {
                    q = fa / fc;
                    r = fb / fc;
                    p = s * (((float) c - b) * q * (q - r) - (b - a) * (r - 1.0f));
                    q = (q - 1.0f) * (r - 1.0f) * (s - 1.0f);
                }
                if (p > 0.0f) q = -q;
                p = Math.abs(p);
                if (p < 0.75f * ((float) c - b) * q - Math.abs(tol1 * q) / 2.0f && p < Math.abs(prevStep * q / 2.0f)) {
                    prevStep = p / q;
                } else {
                    /* Interpolation failed, revert to bisection */
                    prevStep = xm;
                }
            } else {
                /* Use bisection */
                prevStep = xm;
            }

            /* never step by less than the tolerance */
            if (Math.abs(prevStep) < tol1) {
                if (prevStep > 0.0f) {
                    prevStep = tol1;
                } else {
                    prevStep = -tol1;
                }
            }

            a = b;
            fa = fb;
            b += (int) prevStep;
            fb = fn.stageSize(b);  /* compute f(b) */
            if (fb > 0.0f && fc > 0.0f || (fb < 0.0f && fc < 0.0f)) {
                c = a;		/* rename a, b, and c */
                fc = fa;
            }
        }
        return b;	/* integer root */
    }

    /** Brent's method over short abscissae in float precision; also stops once |f(b)| is within FUNCTION_TOLERANCE. */
    public static short brentRootShort(short lower, short upper, DesignModel fn, float tolerance) {
        short a = lower;
        short b = upper;
        short c;
        float tol1;
        float xm;
        float p, q, r, s;

        /* EPS is the relative precision used for the tolerance */
        float eps = FLOAT_TOLERANCE;

        float fa = fn.stageSize(a);        /* compute f(a) */
        float fb = fn.stageSize(b);        /* compute f(b)  */

        c = a;			/* initialization */
        float fc = fa;

        for (int iter = MAX_ITERATIONS; iter > 0; --iter) {  /*main iteration loop*/
            float prevStep = (float) b - a;

            if (Math.abs(fc) < Math.abs(fb)) {      /* perform interchange */
                a = b; b = c; c = a;
                fa = fb; fb = fc; fc = fa;
            }

            tol1 = (float) (2.0 * eps * Math.abs((float) b)) + 0.5f * tolerance;
            // c - b is promoted to int before halving, so it cannot overflow short.
            xm = (c - b) / 2.0f;

            if (Math.abs(xm) <= tol1 || Math.abs(fb) <= FUNCTION_TOLERANCE) {
                return b;
            }

            if (Math.abs(prevStep) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
                /*  attempt inverse quadratic interpolation if possible */
                s = fb / fa;
                if (a == c) {
                    p = ((float) c - b) * s;
                    q = 1.0f - s;
                } else {
                    q = fa / fc;
                    r = fb / fc;
                    p = s * (((float) c - b) * q * (q - r) - (b - a) * (r - 1.0f));
                    q = (q - 1.0f) * (r - 1.0f) * (s - 1.0f);
                }
                if (p > 0.0f) q = -q;
                p = Math.abs(p);
                if (p < 0.75f * ((float) c - b) * q - Math.abs(tol1 * q) / 2.0f && p < Math.abs(prevStep * q / 2.0f)) {
                    prevStep = p / q;
                } else {
                    /* Interpolation failed, revert to bisection */
                    prevStep = xm;
                }
            } else {
                /* Use bisection */
                prevStep = xm;
            }

            /* never step by less than the tolerance */
            if (Math.abs(prevStep) < tol1) {
                if (prevStep > 0.0f) {
                    prevStep = tol1;
                } else {
                    prevStep = -tol1;
                }
            }

            a = b;
            fa = fb;
            // The compound assignment narrows back to short, so a sum outside -32768..32767 wraps
            // around.
            b += (int) prevStep;
            fb = fn.stageSize(b);  /* compute f(b) */
            if (fb > 0.0f && fc > 0.0f || (fb < 0.0f && fc < 0.0f)) {
                c = a;		/* rename a, b, and c */
                fc = fa;
            }
        }
        return b;	/* integer root */
    }
}
