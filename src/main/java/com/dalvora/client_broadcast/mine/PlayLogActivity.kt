/*
 * Hosts three play-log tabs in a ViewPager linked to a sliding tab strip, with one PlayLogFragment
 * per title. initView builds the fragments and styles the first tab. initData registers a page
 * listener that restyles all tabs whenever the selected page changes. The selected tab is then
 * 17sp and bold, and the others are 15sp and plain.
 */
package com.dalvora.client_broadcast.mine

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gartetix.lib_base.base.BaseActivity
import com.gartetix.lib_base.base.BaseFragmentAdapter
import com.gartetix.lib_base.view.TitleView
import com.flyco.tablayout.SlidingTabLayout
import com.dalvora.client_broadcast.R

class PlayLogActivity : BaseActivity() {
    /**
     * The order of these titles fixes each tab's log type, and their count fixes the number of
     * pages.
     */
    private val tabText =
        arrayOf("播放音乐日志", "实时喊话日志", "定时日志")
    private val fragments = mutableListOf<Fragment>()//标签Fragment列表
    override fun getLayoutId(): Int {
        return R.layout.activity_play_log
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TitleView>(R.id.rxTitle).setTitle("播放日志")
        //fragment
        tabText.forEachIndexed { index, _ -> fragments.add(PlayLogFragment.getInstance(index + 1)) }
        val playLogViewPager = findViewById<ViewPager>(R.id.playLogViewPager)
        val playLogTabLayout = findViewById<SlidingTabLayout>(R.id.playLogTabLayout)
        playLogViewPager.adapter = BaseFragmentAdapter(supportFragmentManager, fragments)
        // With the limit equal to the page count, 3 here, the pager keeps every tab's page alive
        // when switching between them.
        playLogViewPager.offscreenPageLimit = fragments.size
        playLogTabLayout.setViewPager(playLogViewPager, tabText)
        playLogTabLayout.setSnapOnTabClick(true)
        //加粗第一个标签
        playLogTabLayout.getTitleView(0).paint.isFakeBoldText = true
        playLogTabLayout.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
    }

    override fun initData(bundle: Bundle?) {
        findViewById<ViewPager>(R.id.playLogViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val playLogTabLayout = findViewById<SlidingTabLayout>(R.id.playLogTabLayout)
                // Every tab is reset on each selection; selecting position 2 makes tab 2 17sp and
                // bold, and tabs 0 and 1 15sp and plain.
                tabText.forEachIndexed { index, _ ->
                    playLogTabLayout.getTitleView(index).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP, if (index == position) {
                            17.0f
                        } else {
                            15.0f
                        }
                    )
                    playLogTabLayout.getTitleView(index).paint.isFakeBoldText = index == position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }
}
