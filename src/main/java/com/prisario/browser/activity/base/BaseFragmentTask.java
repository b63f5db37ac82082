/*
 * Runnable that BaseFragment.run posts to the UI thread. It hands the loaded data to onDataLoaded
 * only if the fragment's view still exists.
 */
package com.prisario.browser.activity.base;

final class BaseFragmentTask implements Runnable {
    final Object data;
    final BaseFragment fragment;

    BaseFragmentTask(BaseFragment fragment, Object data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public final void run() {
        if (!fragment.viewDestroyed.get()) {
            fragment.onDataLoaded(data);
        }
    }

}
