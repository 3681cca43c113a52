package app.emitter;

import android.content.Context;
import android.hardware.ConsumerIrManager;

/**
 * Sends IR patterns through the emitter of the given type. A type the app does not know sends
 * nothing.
 */
public class IrEmitter {
    private final ConsumerIrManager manager;

    private IrEmitter(ConsumerIrManager manager) {
        this.manager = manager;
    }

    /**
     * Any other type, null included, gets an emitter with no manager, so every transmit does
     * nothing.
     */
    public static IrEmitter create(EmitterType type, Context context) {
        if (type == EmitterType.CONSUMER_IR) {
            return new IrEmitter((ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE));
        }
        return new IrEmitter(null);
    }

    /**
     * Sends one pattern of alternating on and off durations in microseconds at the carrier
     * frequency in hertz.
     */
    public void transmit(int carrierHz, int[] pattern) {
        // The manager is null for an unknown type or when the service is absent; the pattern is
        // then dropped.
        if (manager != null) {
            manager.transmit(carrierHz, pattern);
        }
    }
}
