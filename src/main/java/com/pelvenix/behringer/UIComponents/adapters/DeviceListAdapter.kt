/*
 * Shows a list of speaker devices as radio buttons where only one row is checked at a time, and
 * lets the caller set, select, remove and reorder devices. The checked row is held in one shared
 * index (checkPosition), which the select, bind and click paths all write. Each of these paths
 * then calls notifyDataSetChanged, so every visible row re-reads that index and only one stays
 * checked. Selection changes made by touch are reported through DeviceItemClickListener.
 */
package com.pelvenix.behringer.UIComponents.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvenix.behringer.R
import com.pelvenix.behringer.controllers.B1xSpeakerDevice
import com.pelvenix.behringer.databinding.ItemDeviceLayoutBinding

class DeviceListAdapter() : RecyclerView.Adapter<DeviceListAdapter.DeviceItemViewHolder>() {
    private var checkPosition = 0
    /**
     * Stays null when built with the listener constructor, until setDeviceData is called;
     * getItemCount then reports 0.
     */
    private var deviceList: ArrayList<B1xSpeakerDevice>? = null
    private var deviceItemClickListener: DeviceItemClickListener? = null

    constructor(context: Context) : this() {
        deviceList = ArrayList<B1xSpeakerDevice>()
    }

    constructor(deviceItemClickListener: DeviceItemClickListener?) : this() {
        this.deviceItemClickListener = deviceItemClickListener
    }

    fun setDeviceData(deviceList: List<B1xSpeakerDevice>) {
        // The argument must be an ArrayList or this cast throws; the caller's list is kept as is,
        // so later removals and swaps also change it.
        this.deviceList = deviceList as ArrayList<B1xSpeakerDevice>?

        notifyDataSetChanged()
    }

    /**
     * Returns null when no list is set, and an empty string when the list is set but has no items.
     */
    fun firstItemAddress(): String? {
        if (deviceList != null) {
            if (deviceList!!.size > 0) {
                return deviceList!![0].address
            } else return ""
        }
        return null
    }

    fun selectSpeakerByAddress(address: String) {
        val index = deviceList?.indexOfFirst { it.address == address }

        if (index != null) {
            // An address not in the list leaves the current selection unchanged.
            if (index != -1) {
                checkPosition = index
                notifyDataSetChanged()
            }
        }

    }

    fun removeSpeakerByAddress(address: String) {
        if (deviceList != null) {
            deviceList!!.removeIf { item -> item.address == address }
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceItemViewHolder {
        return DeviceItemViewHolder(
            ItemDeviceLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: DeviceItemViewHolder, position: Int) {
        holder.bind(deviceList?.get(position)!!)
    }

    override fun getItemCount(): Int = deviceList?.size ?: 0

    inner class DeviceItemViewHolder(private val binding: ItemDeviceLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: B1xSpeakerDevice) {
            with(binding.radioButton) {
                text = item.id
                tag = absoluteAdapterPosition

                // With a single device it is always checked, and the shared index is reset to 0 to
                // match.
                if (deviceList?.size == 1) {
                    //if only one item in the list
                    checkPosition = 0
                    this.isChecked = true
                } else this.isChecked = (checkPosition == absoluteAdapterPosition)

                setTextColor(
                    if (isChecked) ContextCompat.getColor(
                        this.context,
                        R.color.primary_1
                    ) else ContextCompat.getColor(
                        this.context,
                        R.color.dove_gray
                    )
                )

                setOnClickListener {
                    checkPosition = absoluteAdapterPosition
                    deviceItemClickListener?.deviceItemClick(item)
                    // A full refresh is needed so that the previously checked row is rebound and
                    // unchecked.
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Swaps the two entries, so a drag that moves one step at a time keeps the data in step with
     * the moved views.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int) {
        deviceList?.let { java.util.Collections.swap(it, fromPosition, toPosition) }
        notifyItemMoved(fromPosition, toPosition)
    }

    interface DeviceItemClickListener {
        fun deviceItemClick(speakerDevice: B1xSpeakerDevice)
    }
}
