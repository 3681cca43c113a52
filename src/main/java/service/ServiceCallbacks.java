package service;

/**
 * Callbacks a ContextService is built with; nothing calls any yet.
 */
public interface ServiceCallbacks {
}
