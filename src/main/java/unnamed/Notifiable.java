package unnamed;

/**
 * An object whose property changes are reported through a delegate observable.
 */
public interface Notifiable {
}
