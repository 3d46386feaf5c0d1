/*
 * Each banner page is a bare ImageView that serves as its own holder. Its rounded, coloured
 * background stands until ImageLoader posts the bitmap, and outline clipping keeps that bitmap
 * inside the same corners.
 */
package com.galbevo.trade.adapter

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galbevo.commonbusiness.util.ImageLoader
import com.galbevo.trade.R
import com.galbevo.trade.entity.DrainageBean

/** Banner pages: each item's image, clipped to corners of the dimen resource [corner]. */
class BannerAdapter(data: List<DrainageBean>, private val corner: Int) :
    com.youth.banner.adapter.BannerAdapter<DrainageBean, BannerAdapter.Holder>(data) {

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.background = GradientDrawable().apply {
            // corner is a dimen resource id turned into px here, so callers pass R.dimen values,
            // not pixels.
            cornerRadius = parent.resources.getDimension(corner)
            setColor(ContextCompat.getColor(parent.context, R.color.trade_banner_placeholder))
        }
        /**
         * The outline comes from the rounded background, so the CENTER_CROP image is cut to its
         * corners.
         */
        image.clipToOutline = true
        return Holder(image)
    }

    /**
     * Each bind starts a fresh download for imgUrl; placeholder 0 clears whatever image the
     * recycled view held.
     */
    override fun onBindView(holder: Holder, data: DrainageBean, position: Int, size: Int) {
        holder.image.contentDescription = data.headline
        // the rounded background is the placeholder until the image has loaded
        ImageLoader.load(data.imgUrl, holder.image, 0)
    }
}
