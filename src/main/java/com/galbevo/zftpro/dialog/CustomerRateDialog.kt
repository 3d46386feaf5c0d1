/*
 * A Dialog whose content is a ViewPager2 built in onCreate, with page fragments created in the
 * host activity's FragmentManager, one per plan. setList may come before or after show: before, it
 * only stores the list for the adapter to read; after, it also notifies the pager. The context
 * must be a FragmentActivity.
 */
package com.galbevo.zftpro.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.svip.page.SvipRateFragment
import com.galbevo.zftpro.entity.SvipListBean

/** The merchant rate dialog: a pager of the plans it is given, one SvipRateFragment page each. */
class CustomerRateDialog(private val activity: Context) : Dialog(activity) {

    private var list: List<SvipListBean> = emptyList()
    /**
     * Null until onCreate, which runs on first show.
     */
    private var pager: ViewPager2? = null

    /** The plans to page; a shown pager is redrawn with them. */
    fun setList(list: List<SvipListBean>) {
        this.list = list
        pager?.adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("商户费率")
        setCanceledOnTouchOutside(true)
        val pager = ViewPager2(context)
        this.pager = pager
        pager.adapter = object : FragmentStateAdapter(activity as FragmentActivity) {
            override fun getItemCount() = list.size

            override fun createFragment(position: Int) =
                SvipRateFragment.FACTORY.newInstance(list[position].vipName, list[position].id)
        }
        // The height is 360 dp in px, e.g. 990 at density 2.75.
        setContentView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (360 * context.resources.displayMetrics.density).toInt()))
        // Widens the window to the screen width; the height follows the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
