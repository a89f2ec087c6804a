package android.databinding;

/**
 * Hands instance binding adapters to the bindings. The app declares no instance binding adapter,
 * so it has no methods.
 */
public interface DataBindingComponent {
}
