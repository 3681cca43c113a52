package events;

/**
 * Where an EventProvider takes its events from; nothing calls any member yet.
 */
public interface EventSource {
}
