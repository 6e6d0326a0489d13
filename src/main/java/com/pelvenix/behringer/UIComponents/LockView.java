/*
 * Shows a lock switch with master and slave lock labels, and turns the switch into a password
 * prompt when the user switches it on. Callers push state through setMasterLocked, setSlaveLocked
 * and setLinked, and calculateLocked turns that state into label colours and the switch position
 * without triggering the switch listener. A user switching it on hides the normal row and opens
 * the password field. The delegate hears onPasswordChanged only after exactly four characters are
 * submitted with Done. Switching it off restores the row and reports onLockStatusChanged(false).
 */
package com.pelvenix.behringer.UIComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvenix.behringer.R;

public class LockView extends LinearLayout {

    /**
     * Callbacks for user actions: onPasswordChanged gets the four-character password, and
     * onLockStatusChanged is called only from the switch-off path, always with false.
     */
    public interface Delegate {
        void onPasswordChanged(String newPassword);
        void onLockStatusChanged(boolean locked);
    }
    private Switch lockSwitch;
    private EditText lockPasswordEditText;
    private TextView masterLockTextView;
    private TextView slaveLockTextView;
    private ImageView lockedImageView;
    private ImageView unlockImageView;
    private LinearLayout statusTextContainer;

    private int minimumPasswordLength = 4;
    private LockView.Delegate delegate;
    
    // Set while the switch state is changed from code, so the listener skips that change
    private boolean ignoreCheckChangedListener = false;

    /**
     * isLinked decides whether the slave state counts toward the switch position; the two lock
     * flags drive the label colours.
     */
    private boolean isLinked = false;
    private boolean masterLocked = false;
    private boolean slaveLocked = false;

    private View spacingView;

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public LockView(Context context) {
        super(context);
        initialize(context);
    }

    public boolean isLinked() {
        return this.isLinked;
    }

    /**
     * Only toggles label visibility; the switch is not re-synced until the next setMasterLocked or
     * setSlaveLocked call.
     */
    public void setLinked(boolean newValue) {
        this.isLinked = newValue;
        if (isLinked) {
            showLockTextView();
        } else {
            hideLockTextView();
        }
    }

    public boolean isMasterLocked() {
        return this.masterLocked;
    }

    /**
     * Programmatic updates recolour the labels and move the switch, but never reach the delegate.
     */
    public void setMasterLocked(boolean newValue) {
        this.masterLocked = newValue;
        calculateLocked();
    }

    public boolean isSlaveLocked() {
        return this.slaveLocked;
    }

    public void setSlaveLocked(boolean newValue) {
        this.slaveLocked = newValue;
        calculateLocked();
    }

    public void setDelegate(LockView.Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * enable and disable affect only the switch; the password field keeps its own state.
     */
    public void enable() {
        lockSwitch.setEnabled(true);
    }

    public void disable() {
        lockSwitch.setEnabled(false);
    }

    private void hideLockTextView() {
        this.masterLockTextView.setVisibility(View.GONE);
        this.slaveLockTextView.setVisibility(View.GONE);
    }

    private void showLockTextView() {
        this.masterLockTextView.setVisibility(View.VISIBLE);
        this.slaveLockTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Every constructor calls this, so all view fields are set before any public setter
     * dereferences them.
     */
    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lock_view, this);

        lockSwitch = findViewById(R.id.lockSwitch);
        lockPasswordEditText = findViewById(R.id.lockPasswordEditText);
        lockedImageView = findViewById(R.id.lockedImageView);
        unlockImageView = findViewById(R.id.unlockImageView);
        spacingView = findViewById(R.id.spacingView);
        statusTextContainer = findViewById(R.id.statusTextContainer);

        // Fires when the user toggles the switch, and also when calculateLocked calls setChecked
        // with a changed value.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Consumes one programmatic change and clears the flag, so the next user toggle is
                // handled normally.
                if (ignoreCheckChangedListener) {
                    ignoreCheckChangedListener = false;
                    return;
                }
                // Switching on only opens the password prompt; locking is reported later by the
                // editor listener, not here.
                if (b) {
                    masterLockTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.locked));
                    slaveLockTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.locked));
                    lockedImageView.setImageResource(R.drawable.lock_locked);
                    lockedImageView.setVisibility(View.GONE);
                    unlockImageView.setVisibility(View.GONE);
                    lockSwitch.setVisibility(View.GONE);
                    // Re-applies the label visibility for the current link state after the row's
                    // views were hidden.
                    setLinked(isLinked);
                    statusTextContainer.setVisibility(View.GONE);
                    spacingView.setVisibility(View.GONE);

                    lockPasswordEditText.setVisibility(View.VISIBLE);
                    lockPasswordEditText.requestFocus();
                    // Focus is requested first so the soft keyboard opens for the password field.
                    InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(lockPasswordEditText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    masterLockTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.unLocked));
                    slaveLockTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.unLocked));
                    lockedImageView.setImageResource(R.drawable.lock_unlocked);
                    lockPasswordEditText.setVisibility(View.GONE);
                    lockedImageView.setVisibility(View.VISIBLE);
                    unlockImageView.setVisibility(View.VISIBLE);
                    lockSwitch.setVisibility(View.VISIBLE);
                    setLinked(isLinked);
                    statusTextContainer.setVisibility(View.VISIBLE);
                    spacingView.setVisibility(View.VISIBLE);
                    if (delegate != null) {
                        delegate.onLockStatusChanged(b);
                    }
                }
            }
        });

        // The label lookups come after the listener is registered, which works because registering
        // it does not invoke it.
        masterLockTextView = findViewById(R.id.masterLockTextView);
        slaveLockTextView = findViewById(R.id.slaveLockTextView);
        lockPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                // Only the Done action with exactly four characters is accepted; "123" plus Done
                // does nothing and the field stays open.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (textView.length() == 4) {
                        // The text is read before the field is cleared so the delegate receives
                        // the entered value.
                        String password = textView.getText().toString();
                        textView.setVisibility(View.GONE);
                        textView.setText("");

                        lockedImageView.setVisibility(View.VISIBLE);
                        unlockImageView.setVisibility(View.VISIBLE);
                        lockSwitch.setVisibility(View.VISIBLE);
                        setLinked(isLinked);
                        statusTextContainer.setVisibility(View.VISIBLE);
                        spacingView.setVisibility(View.VISIBLE);
                        if (delegate != null) {
                            delegate.onPasswordChanged(password);
                        }
                    }
                    // Returning false lets TextView's default Done handling still run.
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Recolours each label from its own flag, then moves the switch to match the combined state.
     */
    private void calculateLocked() {
        if (masterLocked) {
            masterLockTextView.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.locked));
        } else {
            masterLockTextView.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.unLocked));
        }

        if (slaveLocked) {
            slaveLockTextView.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.locked));
        } else {
            slaveLockTextView.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.unLocked));
        }

        // If setChecked changes the state, the listener consumes and clears this flag; if it does
        // not, no callback fires and the reset below clears it.
        ignoreCheckChangedListener = true;
        // When linked, either lock checks the switch: master false and slave true gives checked.
        // Unlinked, the same values give unchecked.
        if (isLinked) {
            lockSwitch.setChecked(slaveLocked || masterLocked);
        } else {
            lockSwitch.setChecked(masterLocked);
        }
        ignoreCheckChangedListener = false;
    }
}
