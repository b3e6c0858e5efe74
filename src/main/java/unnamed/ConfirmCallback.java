package unnamed;

/**
 * Answer of a dialog: which dialog (its request code) and the value chosen or entered, which may be
 * null. Written in Java so that Kotlin implementers may declare the parameters nullable or not.
 */
@FunctionalInterface
public interface ConfirmCallback<T> {

    void onConfirm(RequestCode requestCode, T data);
}
