/*
  Shape of a mixture of three normal components
*/

public class MixtureModel extends DesignModel {

    private boolean upperTail;
    private double[] means;
    private double scale;
    private double[] weights;
    private double offset;

    public MixtureModel(boolean upperTail, double[] means, double variance,
                        double[] weights, double offset) {

        this.upperTail = upperTail;
        this.offset = offset;

        this.scale = variance;  // used as the standard deviation
        this.means = new double[3];  // allow for 3 here
        this.weights = new double[3];

        // Copies only the first three entries; a shorter array throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored.
        for (int i = 0; i < 3; i++) {
            this.means[i] = means[i];
            this.weights[i] = weights[i];
        }
    }


    /**
     * Returns offset minus the weighted tail probabilities, so a root is the x where the mixture's
     * probability equals offset. Example: weights 1,0,0, mean 0, scale 1, lower tail and offset
     * 0.5 give 0 at x=0.
     */
    public double evaluate(double x) {

        double y = 0.0;

        if (upperTail) {
            for (int i = 0; i < 3; i++) {
                y += weights[i] *
                    (1-NormalDistribution.standardNormalCdf((x - means[i])/scale));
            }
        } else {
            for (int i = 0; i < 3; i++) {
                y += weights[i] *
                    NormalDistribution.standardNormalCdf((x - means[i])/scale);
            }
        }


        return (offset - y);


    }

}
