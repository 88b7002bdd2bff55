/*
 * Turns a view click into a call on one shared listener, passing the source id fixed at
 * construction so the listener can tell which view was clicked.
 */
package com.briverex.ticker.generated.callback;

/** Data binding's click callback: hands clicks to the binding with the id of the source. */
public final class ClickCallback implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public ClickCallback(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
