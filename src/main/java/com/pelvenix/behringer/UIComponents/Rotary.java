package com.pelvenix.behringer.UIComponents;

import android.view.ViewGroup;

/**
 * Interface that Rotary implementations must support
 */
public interface Rotary
{
    /**
     * Event listener for the Rotary component
     */
    interface OnChangeListener
    {
        /**
         * Called when the Rotary is rotated
         * @param   value   The current value of the rotary.
         */
        public void currentValueChanged(int value);
    }

    /**
     * Initialize the rotary with the given values.
     * Also registers a listener for changes.
     * @param minRange              The minimum value that the Rotary can be at.
     * @param maxRange              The maximum value that the Rotary can be at.
     * @param centredOnMinVal       Whether the rotary is centred on its minimum value
     * @param listener              The listener that can handle this rotary
     */
    void initRotary(int minRange, int maxRange, boolean centredOnMinVal, OnChangeListener listener);
    /**
     * Overload that also takes a default value; the other parameters are as in the four-argument
     * form.
     */
    void initRotary(int minRange, int maxRange, boolean centredOnMinVal, OnChangeListener listener, int defaultValue);
    /**
     * Overload that also takes an initial enabled state.
     */
    void initRotary(int minRange, int maxRange, boolean centredOnMinVal, OnChangeListener listener, int defaultValue, boolean enabled);

    /**
     * Called by other components to enable or disable the rotary component
     * @param isEnabled True to enable the rotary
     */
    void setEnabled(boolean isEnabled);

    /**
     * Called by other classes to update the value currently shown by the rotary
     * @param value The new value that the rotary should show.
     */
    void setCurrentValue(int value);

    /**
     * Get the layout parameters of the view
     * @return layout parameters
     */
    ViewGroup.LayoutParams getLayoutParams();
}
