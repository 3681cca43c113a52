package service;

/**
 * Options a ContextService is built with; nothing reads any member yet.
 */
public interface ServiceOptions {
}
