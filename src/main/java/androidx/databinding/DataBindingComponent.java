package androidx.databinding;

/**
 * The component that data binding passes to binding adapters. The app declares no instance
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
