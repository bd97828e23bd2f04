/*
 * Switches purely by visibility: every status view is a child of this layout, and show makes
 * exactly one child visible while hiding all the others, content included. Each status view is
 * inflated on its first request and reused afterwards, so repeated calls add no children.
 * showContent reverses this by hiding only the four known status views. The chosen status is kept
 * in viewStatus for callers to query.
 */
package com.gartetix.lib_base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartetix.lib_base.R;

/**
 * A FrameLayout whose own children are the content; it switches between that content and an
 * empty, error, loading or no-network view. The error and no-network views retry on a tap.
 */
public class MultipleStatusView extends FrameLayout {

    /**
     * Shared by every instance; inflate passes it to the LayoutParams copy constructor, so no
     * child holds this object itself.
     */
    public static final LayoutParams DEFAULT_LAYOUT_PARAMS =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    /** Nothing chosen yet: the content shows as laid out. */
    public static final int STATUS_NONE = -1;
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;

    private View emptyView, errorView, loadingView, noNetworkView;
    private int viewStatus = STATUS_NONE;
    private OnClickListener onRetryClickListener;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }

    public void showContent() {
        viewStatus = STATUS_CONTENT;
        // Any child that is not one of the four status views counts as content, so everything laid
        // out in XML becomes visible again.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(isStatusView(child) ? View.GONE : View.VISIBLE);
        }
    }

    public void showEmpty() {
        // The first call inflates and adds the view; later calls only switch to it.
        if (emptyView == null) emptyView = inflate(R.layout.layout_empty_view);
        show(STATUS_EMPTY, emptyView);
    }

    /** Shows the given view as the empty view from now on. */
    public void showEmpty(View view, ViewGroup.LayoutParams layoutParams) {
        // A different earlier empty view is removed so that only one empty view sits in the
        // layout; passing the same view again keeps it.
        if (emptyView != null && emptyView != view) removeView(emptyView);
        // A view held by another parent is detached first, because a view can have only one
        // parent. The given params are copied into this FrameLayout's own type.
        if (view.getParent() != this) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, new LayoutParams(layoutParams));
        }
        emptyView = view;
        show(STATUS_EMPTY, emptyView);
    }

    public void showError() {
        // Only the error and no-network views get the retry tap.
        if (errorView == null) errorView = retrying(inflate(R.layout.layout_error_view));
        show(STATUS_ERROR, errorView);
    }

    public void showLoading() {
        if (loadingView == null) loadingView = inflate(R.layout.layout_loading_view);
        show(STATUS_LOADING, loadingView);
    }

    public void showNoNetwork() {
        if (noNetworkView == null) noNetworkView = retrying(inflate(R.layout.layout_network_view));
        show(STATUS_NO_NETWORK, noNetworkView);
    }

    /**
     * With attachToRoot false, the layout's root is returned with params resolved against this
     * parent. It is then added at full width and height, so it covers the frame.
     */
    private View inflate(int layoutId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(view, new LayoutParams(DEFAULT_LAYOUT_PARAMS));
        return view;
    }

    private View retrying(View view) {
        // The listener field is read at tap time, so a listener set after the view was inflated
        // still works; with none set, the tap does nothing.
        view.setOnClickListener(v -> {
            if (onRetryClickListener != null) onRetryClickListener.onClick(v);
        });
        return view;
    }

    private void show(int status, View statusView) {
        viewStatus = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == statusView ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isStatusView(View view) {
        // Null fields match no child, so before any status view exists every child counts as
        // content.
        return view == emptyView || view == errorView || view == loadingView || view == noNetworkView;
    }
}
