// Stand-in for the EasyNavigation library: a small replacement written from the app's calls.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment area above a row of tabs (icon over title). build() lays them out and shows the
 * first fragment; a tap on a tab shows its fragment through the given FragmentManager (added on
 * first use into the area, whose id is android.R.id.tabcontent, others hidden) unless the
 * OnTabClickListener returns true. Sizes are in dp; text sizes in sp when textSizeType is 1,
 * else dp. There is no pager: smoothScroll and canScroll are kept only.
 */
public class EasyNavigationBar extends LinearLayout {
    public interface OnTabClickListener {
        /** Return true to keep the current tab. */
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }

    public interface OnTabLoadListener {
        void onTabLoadCompleteEvent();
    }

    public interface OnCenterTabSelectListener {
        boolean onCenterTabSelectEvent(View view);
    }

    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private int iconSize = 22, tabTextSize = 12, tabTextTop = 2, navigationHeight = 60, textSizeType = 1;
    private int normalTextColor = Color.GRAY, selectTextColor = Color.BLACK;
    private int navigationBackground = Color.WHITE, lineColor = Color.LTGRAY;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    private boolean smoothScroll, canScroll, hasPadding;
    private OnTabClickListener onTabClickListener;
    private OnTabLoadListener onTabLoadListener;
    private OnCenterTabSelectListener onCenterTabClickListener;
    private final List<LinearLayout> tabs = new ArrayList<>();
    private int current = -1;

    public EasyNavigationBar(Context context) {
        super(context);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyNavigationBar defaultSetting() {
        return this;
    }

    public EasyNavigationBar titleItems(String[] items) { titleItems = items; return this; }

    public EasyNavigationBar normalIconItems(int[] items) { normalIconItems = items; return this; }

    public EasyNavigationBar selectIconItems(int[] items) { selectIconItems = items; return this; }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) { fragmentList = fragments; return this; }

    public EasyNavigationBar fragmentManager(FragmentManager manager) { fragmentManager = manager; return this; }

    public EasyNavigationBar iconSize(int size) { iconSize = size; return this; }

    public EasyNavigationBar tabTextSize(int size) { tabTextSize = size; return this; }

    public EasyNavigationBar tabTextTop(int top) { tabTextTop = top; return this; }

    public EasyNavigationBar normalTextColor(int color) { normalTextColor = color; return this; }

    public EasyNavigationBar selectTextColor(int color) { selectTextColor = color; return this; }

    public EasyNavigationBar scaleType(ImageView.ScaleType type) { scaleType = type; return this; }

    public EasyNavigationBar navigationBackground(int color) { navigationBackground = color; return this; }

    public EasyNavigationBar smoothScroll(boolean value) { smoothScroll = value; return this; }

    public EasyNavigationBar canScroll(boolean value) { canScroll = value; return this; }

    public EasyNavigationBar navigationHeight(int height) { navigationHeight = height; return this; }

    public EasyNavigationBar lineColor(int color) { lineColor = color; return this; }

    public EasyNavigationBar hasPadding(boolean value) { hasPadding = value; return this; }

    public EasyNavigationBar textSizeType(int type) { textSizeType = type; return this; }

    public EasyNavigationBar setOnTabLoadListener(OnTabLoadListener listener) { onTabLoadListener = listener; return this; }

    public EasyNavigationBar setOnTabClickListener(OnTabClickListener listener) { onTabClickListener = listener; return this; }

    /**
     * The listener is stored but never called, because this stub draws no centre button, unlike
     * EasyNavigation, which can add one between the tabs and report its taps here.
     */
    public EasyNavigationBar setOnCenterTabClickListener(OnCenterTabSelectListener listener) { onCenterTabClickListener = listener; return this; }

    public EasyNavigationBar build() {
        removeAllViews();
        tabs.clear();
        current = -1;
        setOrientation(VERTICAL);
        FrameLayout content = new FrameLayout(getContext());
        content.setId(android.R.id.tabcontent);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(getContext());
        line.setBackgroundColor(lineColor);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        LinearLayout bar = new LinearLayout(getContext());
        bar.setBackgroundColor(navigationBackground);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(navigationHeight)));
        for (int i = 0; i < titleItems.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            if (hasPadding) tab.setPadding(0, dp(4), 0, dp(4));
            ImageView icon = new ImageView(getContext());
            icon.setScaleType(scaleType);
            tab.addView(icon, new LayoutParams(dp(iconSize), dp(iconSize)));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(textSizeType == 1 ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP, tabTextSize);
            LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = dp(tabTextTop);
            tab.addView(title, titleParams);
            tab.setOnClickListener(v -> select(position, true));
            bar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        if (onTabLoadListener != null) onTabLoadListener.onTabLoadCompleteEvent();
        if (!tabs.isEmpty()) select(0, false);
        return this;
    }

    private void select(int position, boolean byClick) {
        View tab = tabs.get(position);
        if (byClick && onTabClickListener != null) {
            if (position == current) {
                onTabClickListener.onTabReSelectEvent(tab, position);
                return;
            }
            if (onTabClickListener.onTabSelectEvent(tab, position)) return;
        }
        if (position == current) return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (i == position) {
                if (!fragment.isAdded()) transaction.add(android.R.id.tabcontent, fragment);
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
        current = position;
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == position;
            int[] icons = selected ? selectIconItems : normalIconItems;
            if (i < icons.length) ((ImageView) tabs.get(i).getChildAt(0)).setImageResource(icons[i]);
            ((TextView) tabs.get(i).getChildAt(1)).setTextColor(selected ? selectTextColor : normalTextColor);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
