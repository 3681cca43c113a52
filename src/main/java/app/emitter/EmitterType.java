package app.emitter;

/**
 * The kinds of IR emitter the app can send through, by the value stored under the "EMITTER"
 * preference. The app sends through the platform's ConsumerIrManager only.
 */
public enum EmitterType {
    CONSUMER_IR(4);

    private final int value;

    EmitterType(int value) {
        this.value = value;
    }

    /**
     * The type stored under this value, or null when no type has it.
     */
    public static EmitterType fromValue(int value) {
        // Linear scan over the constants; any value no constant carries, such as 0, gets null.
        for (EmitterType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
