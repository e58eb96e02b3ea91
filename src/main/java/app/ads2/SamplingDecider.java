/*
 * Decides per call whether to sample: the result is true when random.nextInt(100) falls below the
 * configured percent, so with a rate of 25, draws 0 to 24 pass.
 */
package app.ads2;

public final class SamplingDecider {

    public final Config          settings;
    public final RandomSource    random;

    public SamplingDecider(Config settings, RandomSource random) {
        this.settings = settings;
        this.random = random;
    }

    public final boolean shouldSample() {
        int probability = settings.getSampleRatePercent();
        return random.nextInt(100) < probability;
    }
}
