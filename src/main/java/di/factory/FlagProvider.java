package di.factory;

/**
 * Made by FlagProviderFactory; keeps its flag.
 */
public final class FlagProvider {
    final boolean flag;

    /**
     * The flag is fixed at construction; nothing here changes it.
     */
    public FlagProvider(boolean flag) {
        this.flag = flag;
    }
}
