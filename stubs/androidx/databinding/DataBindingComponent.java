// Stand-in for the data-binding runtime's DataBindingComponent: only the type is used (passed as null).
package androidx.databinding;

public interface DataBindingComponent {
}
