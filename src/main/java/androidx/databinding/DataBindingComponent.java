package androidx.databinding;

/**
 * What the data-binding compiler would generate for this app: it declares no binding adapters,
 * so the component interface is empty.
 */
public interface DataBindingComponent {
}
