package di.factory;

/**
 * Made by BasicComponentFactory; holds nothing.
 */
public final class BasicComponent {
}
