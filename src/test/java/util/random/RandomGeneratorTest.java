package util.random;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RandomGeneratorTest {
    @Test
    public void nextIntFollowsTheMultiplyWithCarrySequence() {
        // The expected values pin this seed's exact sequence, so any change to the step, its
        // constants or its output width breaks them.
        RandomGenerator small = new RandomGenerator(1);
        assertEquals(-9631, small.nextInt());
        assertEquals(92756161, small.nextInt());
        assertEquals(18591715, small.nextInt());
        // A seed with high bits set: the carry in the high half enters the next step.
        RandomGenerator carry = new RandomGenerator(123456789L << 32 | 987654321L);
        assertEquals(1377251878, carry.nextInt());
        assertEquals(-466174864, carry.nextInt());
        assertEquals(-1428427643, carry.nextInt());
    }
}
