package com.pelvenix.behringer.UIComponents.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.pelvenix.behringer.databinding.SpinerItemLayoutBinding

// Constructor of the adapter
class PopupListAdapter(
    context: Context,
    private val menuList: List<String>,
    private val onItemClick: (Int) -> Unit // Lambda function to handle item clicks
) : ArrayAdapter<String>(context, 0, menuList) {

    // Keeping track of the currently selected item.
    private var currentSelectedPosition = -1

    // Function to set the selected item
    fun setSelectedItem(position: Int) {
        // -1, the starting value, leaves every row unchecked.
        currentSelectedPosition = position
        notifyDataSetChanged() // Notify the adapter that the data has changed
    }

    // Main function to get the view for each item in the list
    override fun getView(position: Int, convertView: View?, parent: ViewGroup) : View {

        var convertView = convertView
        val binding: SpinerItemLayoutBinding

        // If the convertView is null, we inflate a new view
        if (convertView == null) {
            binding = SpinerItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
            // The binding is kept in the tag so reused views skip inflation.
            convertView = binding.root
            convertView.tag = binding // Store the binding in the tag for reuse
        } else {
            // If the convertView is not null, we reuse the existing binding
            binding = convertView.tag as SpinerItemLayoutBinding
        }

        // Set the text for the item
        val menuItem = menuList[position]
        binding.textView.text = menuItem

        // Handle the touch events for the item
        binding.textView.setOnTouchListener { _, event ->

            when (event.action) {

                // When a finger touches the view
                MotionEvent.ACTION_DOWN -> {
                    // Selection and onItemClick fire on touch-down, not on release. Returning true
                    // consumes the event, so the view's own click handling does not run a second
                    // time.
                    binding.textView.performClick()
                    binding.textView.isHovered = true
                    true
                }

                // When a finger leaves the view, or the list takes the gesture to scroll
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.textView.isHovered = false
                    true
                }

                else -> false
            }
        }

        // Set the item checked status
        binding.textView.isChecked = currentSelectedPosition == position

        // Handle item click
        binding.textView.setOnClickListener {
            // Listeners are reattached on every getView, so a reused view reports the position it
            // now shows.
            currentSelectedPosition = position
            notifyDataSetChanged()
            onItemClick(position) // Call the lambda function passed as a parameter
        }

        return convertView // Return the view for this item
    }

}
