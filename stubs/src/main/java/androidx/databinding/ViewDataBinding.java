package androidx.databinding;

/**
 * Stand-in for the data binding library's ViewDataBinding, written for this project from its one
 * use (a type bound in BindingCallback). No binding classes are generated here.
 */
public abstract class ViewDataBinding {
}
