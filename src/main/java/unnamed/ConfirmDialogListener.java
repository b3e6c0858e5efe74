package unnamed;

/**
 * A ConfirmCallback that also hears the dialog's cancel button; by default cancelling does nothing.
 */
public interface ConfirmDialogListener<T> extends ConfirmCallback<T> {

    default void onCancel(RequestCode requestCode, T data) {
    }
}
