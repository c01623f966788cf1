/*
 * Binds the variables of a user-account info screen to its views: each setter stores a value, sets
 * one bit in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits
 * and updates only the views whose inputs changed. Two of the variables are observables; while
 * registered, their change events set the same bits through onFieldChange. Five click callbacks
 * share a single dispatcher, keyed by id, that forwards each click to the current NXClickListener.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;
import com.callalin.npaccount.generated.callback.OnClickListener;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.util.NXPUIBindingAdapter;

public class NxpUserInfoViewBindingImpl extends NxpUserInfoViewBinding implements OnClickListener.Listener {

    /**
     * No included sub-layouts, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression, mapped to binding slots 14 to 18, above
        // the slots used by bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.backBtn, 14);
        sViewsWithIds.put(R.id.divider1, 15);
        sViewsWithIds.put(R.id.divider3, 16);
        sViewsWithIds.put(R.id.divider4, 17);
        sViewsWithIds.put(R.id.divider5, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final View.OnClickListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback4;
    @Nullable
    private final View.OnClickListener mCallback3;

    public NxpUserInfoViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the slot count, indices 0 to 18, covering bound views 0 to 13 and id-only views 14
        // to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private NxpUserInfoViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable registrations this binding uses: slot 0 for
        // loginHistoryExposureState and slot 1 for orientation.
        super(bindingComponent, root, 2
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Switch) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.btHint.setTag(null);
        this.btnDeleteLoginHistory.setTag(null);
        this.clProgress.setTag(null);
        this.closeBtn.setTag(null);
        this.divider2.setTag(null);
        this.loginText.setTag(null);
        this.loginTypeIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.switchLoginHistoryExposure.setTag(null);
        this.tvDeleteLoginHistory.setTag(null);
        this.tvTitle.setTag(null);
        this.tvUserNPACode.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 5);
        mCallback1 = new OnClickListener(this, 1);
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        // Schedules the first bind with only the full-invalidation bit set, so every branch of
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-invalidation bit. It replaces any earlier bits instead of
                // OR-ing with them, because every branch tests this bit as well.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit still set means a rebind is queued but executeBindings has not yet consumed
            // the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, so the caller can try another
        // binding.
        boolean variableSet = true;
        if (BR.displayName == variableId) {
            setDisplayName((java.lang.String) variable);
        }
        else if (BR.progressVisibility == variableId) {
            // The cast to Integer is unboxed into the int setter, so null here throws
            // NullPointerException; the same holds for loginType.
            setProgressVisibility((java.lang.Integer) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((NXClickListener) variable);
        }
        else if (BR.loginType == variableId) {
            setLoginType((java.lang.Integer) variable);
        }
        else if (BR.loginHistoryExposureState == variableId) {
            setLoginHistoryExposureState((ObservableBoolean) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.npaCode == variableId) {
            setNpaCode((android.text.Spanned) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDisplayName(@Nullable java.lang.String Value) {
        // Bit map: 0x1 exposure state, 0x2 orientation, 0x4 display name, 0x8 progress visibility,
        // 0x10 click listener, 0x20 login type, 0x40 title, 0x80 NPA code, 0x100 full
        // invalidation.
        this.mDisplayName = Value;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.displayName);
        super.requestRebind();
    }
    @Override
    public void setProgressVisibility(int Value) {
        this.mProgressVisibility = Value;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.progressVisibility);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable NXClickListener Value) {
        this.mOnClickListener = Value;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setLoginType(int Value) {
        this.mLoginType = Value;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.loginType);
        super.requestRebind();
    }
    @Override
    public void setLoginHistoryExposureState(@Nullable ObservableBoolean Value) {
        // Registers the observable in slot 0, replacing any earlier one, so its changes reach
        // onFieldChange; passing null only removes the registration.
        updateRegistration(0, Value);
        this.mLoginHistoryExposureState = Value;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryExposureState);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Value) {
        this.mTitle = Value;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setNpaCode(@Nullable android.text.Spanned Value) {
        this.mNpaCode = Value;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.npaCode);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable ObservableInt Value) {
        // Slot 1 registration; later orientation changes mark bit 0x2 through onChangeOrientation.
        updateRegistration(1, Value);
        this.mOrientation = Value;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Returning true asks the framework
        // to rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeLoginHistoryExposureState((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoginHistoryExposureState(ObservableBoolean LoginHistoryExposureState, int fieldId) {
        // Only a whole-object change (BR._all) dirties the binding. Any other property id is
        // ignored, and false means no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(ObservableInt Orientation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a setter that runs during this
            // pass sets fresh bits for the next pass and its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read into locals once, so each branch in this pass sees the same values.
        java.lang.String displayName = mDisplayName;
        int progressVisibility = mProgressVisibility;
        int loginType = mLoginType;
        ObservableBoolean loginHistoryExposureState = mLoginHistoryExposureState;
        java.lang.String title = mTitle;
        android.text.Spanned npaCode = mNpaCode;
        ObservableInt orientation = mOrientation;

        // Defaults are used when a branch is skipped: an unchecked switch, and zero margins that
        // are applied only when the orientation branch runs.
        boolean androidDatabindingViewDataBindingSafeUnboxLoginHistoryExposureState1 = false;
        java.lang.String stringValueOfTvDeleteLoginHistoryAndroidStringNpresLoginHistoryCheck = null;
        java.lang.String stringValueOfMboundView6AndroidStringNpresMemberCodeLabel = null;
        boolean orientationBoolean = false;
        java.lang.String stringValueOfMboundView11AndroidStringNpresLoginHistoryDelete = null;
        boolean isPortrait = false;
        float divider2TopMargin = 0f;
        float loginTypeIconTopMargin = 0f;

        // 0x101 means the exposure state changed or a full invalidation happened. A null
        // observable leaves the switch value false.
        if ((dirtyFlags & 0x101L) != 0) {
                if (loginHistoryExposureState != null) {
                    // read loginHistoryExposureState.get()
                    androidDatabindingViewDataBindingSafeUnboxLoginHistoryExposureState1 = loginHistoryExposureState.get();
                }
        }
        if ((dirtyFlags & 0x102L) != 0) {
                // read orientation.get(); 1 means portrait
                orientationBoolean = ((orientation != null) ? orientation.get() : 0) == 1;
                if((dirtyFlags & 0x102L) != 0) {
                    if(orientationBoolean) {
                            // These local bits record which orientation branch was taken. They are
                            // set only in this copy, and no later test reads them.
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }
                isPortrait = orientationBoolean;
                // read divider2.getResources().getDimension(orientation.get() ? @dimen/np_my_account_info_login_type_bottom_margin_portrait : @dimen/np_my_account_info_login_type_bottom_margin_landscape)
                divider2TopMargin = divider2.getResources().getDimension(orientationBoolean ? R.dimen.np_my_account_info_login_type_bottom_margin_portrait : R.dimen.np_my_account_info_login_type_bottom_margin_landscape);
                // read loginTypeIcon.getResources().getDimension(orientation.get() ? @dimen/np_my_account_info_login_type_top_margin_portrait : @dimen/np_my_account_info_login_type_top_margin_landscape)
                loginTypeIconTopMargin = loginTypeIcon.getResources().getDimension(isPortrait ? R.dimen.np_my_account_info_login_type_top_margin_portrait : R.dimen.np_my_account_info_login_type_top_margin_landscape);
        }

        // The localized labels are loaded only on full invalidation, so a later locale change
        // shows up only after invalidateAll.
        if ((dirtyFlags & 0x100L) != 0) {
                stringValueOfTvDeleteLoginHistoryAndroidStringNpresLoginHistoryCheck = NXToyLocaleManager.getInstance((getRoot()).getContext()).getString(R.string.npres_login_history_check);
                stringValueOfMboundView6AndroidStringNpresMemberCodeLabel = NXToyLocaleManager.getInstance((getRoot()).getContext()).getString(R.string.npres_member_code_label);
                stringValueOfMboundView11AndroidStringNpresLoginHistoryDelete = NXToyLocaleManager.getInstance((getRoot()).getContext()).getString(R.string.npres_login_history_delete);
        }
        // batch finished
        if ((dirtyFlags & 0x100L) != 0) {
            this.btHint.setOnClickListener(mCallback3);
            this.btnDeleteLoginHistory.setOnClickListener(mCallback5);
            this.closeBtn.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, stringValueOfMboundView11AndroidStringNpresLoginHistoryDelete);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, stringValueOfMboundView6AndroidStringNpresMemberCodeLabel);
            this.switchLoginHistoryExposure.setOnClickListener(mCallback4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDeleteLoginHistory, stringValueOfTvDeleteLoginHistoryAndroidStringNpresLoginHistoryCheck);
            this.tvUserNPACode.setOnClickListener(mCallback2);
        }
        // progressVisibility is passed straight to View.setVisibility, so it must be one of
        // VISIBLE, INVISIBLE or GONE.
        if ((dirtyFlags & 0x108L) != 0) {
            this.clProgress.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            // Both margins were computed together in the 0x102 branch above, so they are applied
            // under the same mask.
            NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.divider2, divider2TopMargin);
            NXPUIBindingAdapter.setFlexibleConstraintTopMargin(this.loginTypeIcon, loginTypeIconTopMargin);
        }
        // 0x124 includes both loginType (0x20) and displayName (0x4), because the login text
        // depends on both; the icon below depends on loginType alone (0x120).
        if ((dirtyFlags & 0x124L) != 0) {
            NXPUIBindingAdapter.setTextWithLoginType(this.loginText, loginType, displayName);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            NXPUIBindingAdapter.setAuthProviderIcon(this.loginTypeIcon, loginType);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            // Pushes the checked state after the switch's click listener is set, so a click and an
            // external state change both end in this setChecked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchLoginHistoryExposure, androidDatabindingViewDataBindingSafeUnboxLoginHistoryExposureState1);
        }
        if ((dirtyFlags & 0x140L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            // npaCode is a Spanned, so its styling is kept when it is set as the TextView's text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserNPACode, npaCode);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids match the constructor: 1 closeBtn, 2 tvUserNPACode, 3 btHint, 4
        // switchLoginHistoryExposure, 5 btnDeleteLoginHistory. An unknown id does nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull1 = false;
                // onClickListener
                NXClickListener onClickListener1 = mOnClickListener;


                onClickListenerJavaLangObjectNull1 = (onClickListener1) != (null);
                if (onClickListenerJavaLangObjectNull1) {

                    // The bound view field is passed rather than callbackArg_0, so the listener
                    // can tell sources apart by comparing views. A null listener ignores the
                    // click.
                    onClickListener1.onClick(tvUserNPACode);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull2 = false;
                // onClickListener
                NXClickListener onClickListener2 = mOnClickListener;


                onClickListenerJavaLangObjectNull2 = (onClickListener2) != (null);
                if (onClickListenerJavaLangObjectNull2) {

                    // Same pattern as the cases above; the delete button's click goes to the
                    // shared listener, and the listener decides the action.
                    onClickListener2.onClick(btnDeleteLoginHistory);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull3 = false;
                // onClickListener
                NXClickListener onClickListener3 = mOnClickListener;


                onClickListenerJavaLangObjectNull3 = (onClickListener3) != (null);
                if (onClickListenerJavaLangObjectNull3) {

                    onClickListener3.onClick(closeBtn);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull4 = false;
                // onClickListener
                NXClickListener onClickListener4 = mOnClickListener;


                onClickListenerJavaLangObjectNull4 = (onClickListener4) != (null);
                if (onClickListenerJavaLangObjectNull4) {

                    // Forwards the switch click. The checked state itself is rebound only from
                    // loginHistoryExposureState, so the listener must update that observable for
                    // the switch to stay in sync.
                    onClickListener4.onClick(switchLoginHistoryExposure);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // onClickListener != null
                boolean onClickListenerJavaLangObjectNull5 = false;
                // onClickListener
                NXClickListener onClickListener5 = mOnClickListener;


                onClickListenerJavaLangObjectNull5 = (onClickListener5) != (null);
                if (onClickListenerJavaLangObjectNull5) {

                    onClickListener5.onClick(btHint);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
