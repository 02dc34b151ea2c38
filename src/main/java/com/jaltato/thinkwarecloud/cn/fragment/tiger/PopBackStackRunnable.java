/*
 * Leaves a settings sub-screen after a save: when popOnSuccess is set and the fragment is still
 * attached, it pops the activity's fragment back stack.
 */
package com.jaltato.thinkwarecloud.cn.fragment.tiger;

class PopBackStackRunnable implements Runnable {
    final TigerConfigSubFragment fragment;
    final boolean popOnSuccess;

    PopBackStackRunnable(TigerConfigSubFragment frag, boolean popOnSuccess) {
        fragment = frag;
        this.popOnSuccess = popOnSuccess;
    }

    @Override
    public void run() {
        if (!this.popOnSuccess) return;
        if (fragment.getActivity() != null) {
            // To Pop back to Previous screen
            try {
                // Any exception thrown here is caught and ignored, which leaves the screen in
                // place.
                fragment.mActivity.getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
            }
        }
    }
}
