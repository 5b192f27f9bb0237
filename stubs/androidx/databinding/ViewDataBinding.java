/*
 * Stand-in for the data-binding runtime's ViewDataBinding. There is no data-binding compiler in
 * this build: each binding class is written by hand, holds its layout's views by id, and in
 * setViewModel shows the model's observables (through observe) and wires its click handlers.
 */
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public abstract class ViewDataBinding {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract void setViewModel(Object viewModel);

    /**
     * Runs show now and again on the main thread after each change of the observable.
     */
    protected static void observe(Observable observable, Runnable show) {
        show.run();
        observable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    show.run();
                } else {
                    MAIN.post(show);
                }
            }
        });
    }

    protected static int visible(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    protected static void bindText(TextView view, ObservableField<? extends CharSequence> text) {
        observe(text, () -> view.setText(text.get()));
    }

    protected static void bindVisible(View view, ObservableBoolean shown) {
        observe(shown, () -> view.setVisibility(visible(shown.get())));
    }
}
