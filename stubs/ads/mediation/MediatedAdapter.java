package mediation;

/**
 * Stand-in for the ad SDK's base class of mediated adapters; it has no members.
 */
public abstract class MediatedAdapter {
}
