package unnamed;

import android.os.Bundle;

import com.itgreal.home.R;

/**
 * The view side of the screens: BaseActivity and BaseFragment implement it and call its hooks in
 * this order: beforeInit, initData (before the layout exists), then the layout (getLayoutId, and
 * getContentLayoutId put into its R.id.container), then initView. Every hook has a default, so a
 * screen overrides only the ones it needs.
 */
public interface BaseView {

    /**
     * The screen's layout. The default has only R.id.container, for screens that give
     * getContentLayoutId instead.
     */
    default int getLayoutId() {
        return R.layout.fragment_base_main;
    }

    /**
     * A layout added into R.id.container of getLayoutId; 0 adds none.
     */
    default int getContentLayoutId() {
        return 0;
    }

    /**
     * Runs first, before initData and before any view exists: reads the intent or arguments.
     */
    default void beforeInit(Bundle savedInstanceState) {
    }

    /**
     * Runs before the layout is set, so it must not touch views.
     */
    default void initData(Bundle savedInstanceState) {
    }

    /**
     * Runs after the layout is set and bound.
     */
    default void initView(Bundle savedInstanceState) {
    }

    /**
     * The status bar colour resource; 0 keeps the theme's.
     */
    default int getStatusBarColor() {
        return 0;
    }

    /**
     * The title string resource; 0 for none.
     */
    default int getTitleResId() {
        return 0;
    }

    /**
     * The id of the top bar view in the layout.
     */
    default int getTopBarId() {
        return R.id.topbar;
    }
}
