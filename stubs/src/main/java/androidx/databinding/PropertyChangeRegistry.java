package androidx.databinding;

/**
 * Stand-in for the data binding library's PropertyChangeRegistry, written for this project from its
 * one use (BaseNotifiableObservable makes one per instance). It keeps no callbacks.
 */
public class PropertyChangeRegistry {
}
