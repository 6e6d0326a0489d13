/*
 * Shows a list of strings in a popup placed above an anchor view, with a tag that tells the caller
 * which list a tap came from. The constructor builds the adapter and content view, so showPopup
 * and setDefaultSelectedItem work right after construction. A tap reports the tag and position to
 * the listener passed in, then dismisses the popup.
 */
package com.pelvenix.behringer.UIComponents.b1x

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.res.ResourcesCompat
import com.pelvenix.behringer.UIComponents.adapters.PopupListAdapter
import com.pelvenix.behringer.databinding.SpinerWindowLayoutBinding

class PopupListWindow(context: Context, private val anchorView: View, menuArray: List<String>, tag: String, listener: IOnItemSelectListener) : PopupWindow(context) {
    private val binding: SpinerWindowLayoutBinding = SpinerWindowLayoutBinding.inflate(LayoutInflater.from(context), null, false)
    private var mItemSelectListener: IOnItemSelectListener? = null
    private lateinit var customArrayAdapter: PopupListAdapter

    init {
        // The isInitialized guard keeps a click from acting before the adapter field is assigned.
        customArrayAdapter = PopupListAdapter(context, menuArray) { position ->
            if (this::customArrayAdapter.isInitialized) {
                listener.onItemClick(tag, position)
                dismiss()
            }
        }
        binding.listview.also {
            it.adapter = customArrayAdapter
        }
        contentView = binding.root
        // A background with isOutsideTouchable lets touches outside the popup dismiss it.
        setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                android.R.color.transparent,
                null
            )
        )
        isOutsideTouchable = true
    }

    fun showPopup() {
        val (listViewWidth, listViewHeight) = getListViewHeight(binding.listview)
        val popupWidth = anchorView.measuredWidth
        width = popupWidth
        // Place the popup above the anchor, with a small gap
        val popupHeight = listViewHeight + anchorView.height + 10
        val xOffset = 0
        val yOffset = -popupHeight
        showAsDropDown(anchorView, xOffset, yOffset, Gravity.CENTER)
    }

    /**
     * Measures each item at natural size and sums the heights; an empty list yields (0, 0).
     */
    private fun getListViewHeight(listView: ListView): Pair<Int, Int> {
        var totalHeight = 0
        val adapter = listView.adapter
        val itemCount = adapter.count
        var totalWidth = 0
        for (i in 0 until itemCount) {
            val listItem = adapter.getView(i, null, listView)
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            totalHeight += listItem.measuredHeight
            // Overwritten each pass, so the width is the last item's.
            totalWidth = listItem.measuredWidth
        }

        return Pair(totalWidth, totalHeight)
    }

    fun setItemListener(listener: IOnItemSelectListener?) {
        mItemSelectListener = listener
    }

    interface IOnItemSelectListener {
        fun onItemClick(tag: String, pos: Int)
    }

    fun setDefaultSelectedItem(position: Int) {
        customArrayAdapter.setSelectedItem(position)
    }

}
