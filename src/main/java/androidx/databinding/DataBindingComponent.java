package androidx.databinding;

/** The app's binding component: no binding adapter needs an instance yet. */
public interface DataBindingComponent {
}
