package com.galbevo.zftpro.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.galbevo.commonbusiness.util.MoneyFormatter
import com.galbevo.zftpro.entity.SvipListBean

/** The merchant rate dialog: the SVIP plans it is given, one line each. */
class CustomerRateDialog(context: Context) : Dialog(context) {

    private var list: List<SvipListBean> = emptyList()

    fun setList(list: List<SvipListBean>) {
        this.list = list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("商户费率")
        setCanceledOnTouchOutside(true)
        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(40, 40, 40, 40) }
        list.forEach {
            content.addView(TextView(context).apply { text = "${it.vipName}  ¥${MoneyFormatter.formatAmount(it.vipPrice)}" })
        }
        setContentView(content)
    }
}
