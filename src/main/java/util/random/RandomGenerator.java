package util.random;

/**
 * The returned int is the low 32 bits of the new state.
 */
public class RandomGenerator {
    private final long multiplier = 4294957665L;
    private long state;

    public RandomGenerator(final long seed) {
        this.state = seed;
    }

    // Multiply-with-carry step: low 32 bits times the multiplier plus the carry kept in the high 32 bits.
    public int nextInt() {
        return (int) (state = (state & 0xFFFFFFFFL) * multiplier + (state >>> 32));
    }
}
