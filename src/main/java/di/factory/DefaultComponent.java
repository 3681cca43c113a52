package di.factory;

/**
 * Made by DefaultComponentFactory; holds nothing.
 */
public final class DefaultComponent {
}
