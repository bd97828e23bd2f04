/*
 * Feeds a pager a list of fragments with optional page titles through FragmentPagerAdapter. The
 * constructor that takes titles removes the current list's fragments from the FragmentManager,
 * applies that at once, stores the new list and notifies a change. The other constructor only
 * stores the list. Page count, items and titles are all read by position from the stored lists.
 */
package com.gartetix.lib_base.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class BaseFragmentAdapter : FragmentPagerAdapter {
    private var fragmentList: List<Fragment>? = ArrayList()
    private var mTitles: List<String>? = null

    constructor(fm: FragmentManager, fragmentList: List<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
    }

    constructor(
        fm: FragmentManager,
        fragmentList: List<Fragment>,
        mTitles: List<String>
    ) : super(fm) {
        this.mTitles = mTitles
        setFragments(fm, fragmentList, mTitles)
    }

    /**
     * 移除旧的 fragment 并替换为新的数据
     * @param fm FragmentManager  Fragment管理器
     * @param fragments List<Fragment>  新的数据
     * @param mTitles List<String>  同步更新
     */
    private fun setFragments(
        fm: FragmentManager,
        fragments: List<Fragment>,
        mTitles: List<String>
    ) {
        this.mTitles = mTitles
        // The list starts as an empty ArrayList, so when called from the constructor this loop
        // removes nothing.
        if (this.fragmentList != null) {
            val ft = fm.beginTransaction()
            val oldList = fragmentList
            if (oldList != null) {
                for (f in oldList) {
                    ft.remove(f)
                }
            }
            ft.commitAllowingStateLoss()
            // Applies the removals immediately, before notifyDataSetChanged leads the pager to add
            // fragments again.
            fm.executePendingTransactions()
        }
        fragmentList = fragments
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        //没有标题时返回空字符串
       return if (mTitles != null) mTitles!![position] else ""
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList!![position]
    }

    override fun getCount(): Int {
        return fragmentList!!.size
    }
}
