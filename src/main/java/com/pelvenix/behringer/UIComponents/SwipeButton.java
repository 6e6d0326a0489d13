package com.pelvenix.behringer.UIComponents;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvenix.behringer.R;

/**
 * Swipe-to-confirm button that shows a progress bar once confirmed
 */
public class SwipeButton extends RelativeLayout {
    /**
     * Enum that represents the possible SwipButton modes.
     */
    public enum SwipButtonMode {
        /**
         * The user drags the cap along the track; the text shows the stored message.
         */
        SWIPE,
        /**
         * Entered after a confirmed swipe; the text can show the completion percentage.
         */
        PROGRESS,
    };

    public SwipeButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.swipe_button, this);

        // Get pointers to all the fields we want to read/write in the code
        swipeBoxImageView = findViewById(R.id.swipe_box_image_view);
        swipeBoxTextView = findViewById(R.id.swipe_box_text_view);
        completionProgressBar = findViewById(R.id.completion_progress_bar);
        // Must follow the view lookups, because setSwipeMode does nothing while
        // completionProgressBar is null.
        setSwipeMode(SwipButtonMode.SWIPE);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.swipe_button, this);

        // Get pointers to all the fields we want to read/write in the code
        swipeBoxImageView = findViewById(R.id.swipe_box_image_view);
        swipeBoxTextView = findViewById(R.id.swipe_box_text_view);
        completionProgressBar = findViewById(R.id.completion_progress_bar);
        setSwipeMode(SwipButtonMode.SWIPE);
    }

    public SwipeButton(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.swipe_button, this);

        // Get pointers to all the fields we want to read/write in the code
        swipeBoxImageView = findViewById(R.id.swipe_box_image_view);
        swipeBoxTextView = findViewById(R.id.swipe_box_text_view);
        completionProgressBar = findViewById(R.id.completion_progress_bar);
        setSwipeMode(SwipButtonMode.SWIPE);
    }

    /**
     * Event listener for the SwipeButton component
     */
    public interface OnChangeListener
    {
        /**
         * Called when the swipe is confirmed
         */
        public void swipeConfirmed();

        /**
         * Called when the swipe is cancelled
         */
        public void swipeCancelled();
    }

    // What percentage of the bar the ImageView need to move before it is confirmed
    private float actionConfirmPercentage = 0.8f;

    // The listener that is notified when a swipe is confirmed or cancelled
    private SwipeButton.OnChangeListener onChangeListener;

    // Handler for the main UI thread. Set in initSwipeButton()
    private Handler     uiThreadHandler;

    private boolean     initialized = false;

    // True if the action was already confirmed
    private boolean     confirmed   = false;

    // The current position of the swipe box image
    private float       heldX;

    private int         swipeBoxWidth = 50;

    // The Views involved in the swipe box
    private ImageView   swipeBoxImageView;
    private TextView    swipeBoxTextView;
    private ProgressBar completionProgressBar;
    private String      swipeBoxMessage;
    private SwipButtonMode currentMode;

    private boolean needToInitLayout = true;

    /**
     * Initializes the swipe button and registers its listener.
     * @param listener          (OPTIONAL) A listener that is notified of confirmed or cancelled swipes
     */
    public void initSwipeButton(OnChangeListener listener)
    {
        this.onChangeListener = listener;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());
        setBackgroundResource(R.drawable.slider_track_inactive_background);
        completionProgressBar.setProgress(0);
        setSwipeMode(SwipButtonMode.SWIPE);
    }

    /**
     * Initializes the visual representation of the swipe box.
     */
    public void initLayout() {
        swipeBoxImageView.setImageResource(R.drawable.slider_cap_active);
        swipeBoxImageView.setVisibility(VISIBLE);
        swipeBoxImageView.setX(0);

        confirmed = false;

        // Set the text and reset the progress bar
        swipeBoxTextView.setText(R.string.swipe_to_update);
        completionProgressBar.setProgress(0);
        setSwipeMode(SwipButtonMode.SWIPE);
    }

    /**
     * Update the progress bar with a percentage value
     * @param newPercentage 0 to 100 value to show elapsed time
     */
    public void updateProgressBar(float newPercentage) {
        if (completionProgressBar != null) {
            completionProgressBar.setProgress((int)newPercentage);
            if (currentMode == SwipButtonMode.PROGRESS && newPercentage > 1.00f) {
                swipeBoxTextView.setText(String.format("Completed %.1f%%", newPercentage));
            } else {
                swipeBoxTextView.setText(this.swipeBoxMessage);
            }
        }
    }

    /**
     * Stored so updateProgressBar can restore it when no percentage is shown.
     */
    public void updateSwipeBoxText(String newValue) {
        this.swipeBoxMessage = newValue;
        if (this.swipeBoxTextView != null) {
            this.swipeBoxTextView.setText(newValue);
        }
    }

    /**
     * Both modes use the same track background; only the text colour differs. Calls made before
     * the views are found are ignored.
     */
    public void setSwipeMode(SwipButtonMode newMode) {
        if (completionProgressBar != null) {

            currentMode = newMode;
            if (newMode == SwipButtonMode.SWIPE) {
                swipeBoxTextView.setTextColor(getResources().getColor(R.color.firmwareSwipeText));
                setBackgroundResource(R.drawable.slider_track_inactive_background);
            } else {
                swipeBoxTextView.setTextColor(getResources().getColor(android.R.color.white));
                setBackgroundResource(R.drawable.slider_track_inactive_background);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true consumes touches while disabled or after confirmation, so the cap does
        // not move.
        if (!this.isEnabled()) return true;
        if (confirmed) return true;

        // Check if the actions on the swipeBoxImageView should be handled at all
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Only handle when you click close to the image swipe box
                if (event.getX() <= (swipeBoxImageView.getX() + swipeBoxImageView.getWidth())) {
                    swipeBoxImageView.setImageResource(R.drawable.slider_cap_active);
                    heldX = event.getX();
                    swipeBoxImageView.setX(heldX);
                    return true;
                } else {
                    // Ignore touches away from the swipe box
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                // Update the position when dragging
                // Touch x is in this view's own coordinates, so the track runs from 0 to its width.
                float newHeldX = Math.max(event.getX(), 0 - (swipeBoxImageView.getWidth() / 2));
                heldX = Math.min(newHeldX, this.getWidth() - (swipeBoxImageView.getWidth() / 2));
                swipeBoxImageView.setX(heldX);
                break;

            case MotionEvent.ACTION_UP:
                float newX = event.getX();

                swipeBoxImageView.setImageResource(R.drawable.slider_cap_inactive);
                // If the swipe box should snap back to its original position
                if (newX <= ((float)getWidth() * actionConfirmPercentage)) {
                    Log.d("CONFIRMATION", "Action not confirmed");

                    // Tell the listener that the swipeBoxImageView is unconfirmed
                    if (this.onChangeListener != null)
                    {
                        this.onChangeListener.swipeCancelled();
                    }

                    // Reset the slider positions
                    heldX = 0;
                    swipeBoxImageView.setX(heldX);
                } else {
                    Log.d("CONFIRMATION", "Action confirmed");
                    confirmed = true;
                    // Tell the listener that the swipe box is confirmed
                    if (this.onChangeListener != null)
                    {
                        this.onChangeListener.swipeConfirmed();
                    }

                    // Snap the swipe button to the right side
                    heldX = (float)getWidth() - (float)(swipeBoxImageView.getWidth());
                    swipeBoxImageView.setX(heldX);
                    swipeBoxImageView.setVisibility(View.GONE);
                    setSwipeMode(SwipButtonMode.PROGRESS);
                    swipeBoxTextView.setTextColor(getResources().getColor(R.color.firmwareSwipeConfirmedText));
                }
                break;
        }

        // Move and up events, and any other action, also go to the default handling.
        return super.onTouchEvent(event);
    }
}
