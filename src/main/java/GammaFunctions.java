/**
 * Implementation of common gamma functions, including gamma(x), ln(gamma(x)),
 * beta(a,b), ln(beta(a,b))
 */

public final class GammaFunctions {

    public static double sqrtTwoPi = Math.sqrt(2.0 * Math.PI);
    /**
     * Six-term Lanczos series. Combined with stirlingTerm it yields gamma(x+1), hence the division
     * by x in gamma and logGamma.
     */
    public static double[] lanczosCoefficients = {
        76.18009172947146,
        -86.50532032941678,
        24.01409824083091,
        -1.231739572450155,
        0.1208650973866179e-2,
        -0.5395239384953E-5
    };

    /**
     * Returns the beta function value
     */
    public static double beta(double a, double b) {

        // Summing logs before exp avoids overflow of the separate gamma values.
        double logBeta = GammaFunctions.logGamma(a) + GammaFunctions.logGamma(b) -
            GammaFunctions.logGamma(a + b);

        return Math.exp(logBeta);
    }

    /**
     * Returns the log of the beta function value as
     * log(beta(a,b)) = log(gamma(a)) + log(gamma(b)) - log(gamma(a+b))
     */
    public static double logBeta(double a, double b) {

        return GammaFunctions.logGamma(a) + GammaFunctions.logGamma(b) -
            GammaFunctions.logGamma(a + b);
    }


    public static long factorial(long x) {

        // long overflows past 20!. Inputs below 2, negatives included, return 1.
        return (x < 2) ? 1 : x * factorial(x - 1);
    }

    /**
     * Returns the gamma function value
     */
    public static double gamma(double x) {

        // At or below 1 the recurrence gamma(x) = gamma(x+1)/x lifts x above 1, e.g. gamma(0.5) =
        // gamma(1.5)/0.5. x <= 0 gives NaN.
        return (x > 1.0) ?
            Math.exp(stirlingTerm(x)) * lanczosSum(x) * sqrtTwoPi / x :
            (x > 0.0) ? gamma(x+1.0)/x :
            Double.NaN;
    }


    /**
     * Returns the log of the gamma function value
     */
    public static double logGamma(double x) {

        return (x > 1.0) ?
            stirlingTerm(x) + Math.log(lanczosSum(x) * sqrtTwoPi / x) :
            (x > 0.0) ? logGamma(x + 1.0) - Math.log(x) :
            Double.NaN;
    }

    /**
     * Returns a value used by Stirlings approximation
     */
    private static double stirlingTerm(double x) {

        double tmp = x + 5.5;
        return Math.log(tmp)*(x+0.5) - tmp;
    }

    /**
     * Returns the sum used in the lanczos approximation
     */
    private static double lanczosSum(double x) {

        double sum = 1.000000000190015;
        // Incrementing before the loop makes the denominators x+1 through x+6.
        x += 1.0;

        for(int index = 0; index < 6; ++index) {
            sum += lanczosCoefficients[index] / x;

            x += 1.0;
        }

        return sum;

    }
}
