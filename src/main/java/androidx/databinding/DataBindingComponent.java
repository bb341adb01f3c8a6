package androidx.databinding;

/**
 * The component interface that generated bindings take. The app declares no instance binding
 * adapters, so it has no getters.
 */
public interface DataBindingComponent {
}
