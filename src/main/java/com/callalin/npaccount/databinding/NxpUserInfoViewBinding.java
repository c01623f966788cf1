/*
 * Declares the data-binding class for the nxp_user_info_view layout: final fields hold the
 * layout's views, protected m-fields hold the eight bound variables, and abstract setters let the
 * concrete NxpUserInfoViewBindingImpl store them. Each variable has a BR id of the same name, such
 * as loginType with BR.loginType. inflate creates the view tree and hands it to bind, which builds
 * the concrete binding around that root.
 */
package com.callalin.npaccount.databinding;

import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * The binding of the layout nxp_user_info_view: its views and the variables they show.
 */
public abstract class NxpUserInfoViewBinding extends ViewDataBinding {
    /**
     * The view fields are final and set once by the constructor; none of them changes for the life
     * of the binding.
     */
    @NonNull
    public final ImageButton backBtn;
    @NonNull
    public final ImageView btHint;
    @NonNull
    public final ImageButton btnDeleteLoginHistory;
    @NonNull
    public final ConstraintLayout clProgress;
    @NonNull
    public final ImageButton closeBtn;
    @NonNull
    public final View divider1;
    @NonNull
    public final View divider2;
    @NonNull
    public final View divider3;
    @NonNull
    public final View divider4;
    @NonNull
    public final View divider5;
    @NonNull
    public final TextView loginText;
    @NonNull
    public final ImageView loginTypeIcon;
    @NonNull
    public final Switch switchLoginHistoryExposure;
    @NonNull
    public final TextView tvDeleteLoginHistory;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvUserNPACode;

    /**
     * Last values handed to the setters; the object fields stay null and the int fields 0 until a
     * setter runs.
     */
    protected String mDisplayName;
    protected int mProgressVisibility;
    protected NXClickListener mOnClickListener;
    protected int mLoginType;
    /**
     * These two are observable holders, so their value can change in place after the setter hands
     * them over.
     */
    protected ObservableBoolean mLoginHistoryExposureState;
    protected String mTitle;
    protected Spanned mNpaCode;
    protected ObservableInt mOrientation;

    /**
     * localFieldCount is the number of observable fields the binding tracks, passed straight on to
     * ViewDataBinding.
     */
    protected NxpUserInfoViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageButton backBtn, ImageView btHint, ImageButton btnDeleteLoginHistory, ConstraintLayout clProgress,
            ImageButton closeBtn, View divider1, View divider2, View divider3, View divider4, View divider5,
            TextView loginText, ImageView loginTypeIcon, Switch switchLoginHistoryExposure,
            TextView tvDeleteLoginHistory, TextView tvTitle, TextView tvUserNPACode) {
        super(bindingComponent, root, localFieldCount);
        this.backBtn = backBtn;
        this.btHint = btHint;
        this.btnDeleteLoginHistory = btnDeleteLoginHistory;
        this.clProgress = clProgress;
        this.closeBtn = closeBtn;
        this.divider1 = divider1;
        this.divider2 = divider2;
        this.divider3 = divider3;
        this.divider4 = divider4;
        this.divider5 = divider5;
        this.loginText = loginText;
        this.loginTypeIcon = loginTypeIcon;
        this.switchLoginHistoryExposure = switchLoginHistoryExposure;
        this.tvDeleteLoginHistory = tvDeleteLoginHistory;
        this.tvTitle = tvTitle;
        this.tvUserNPACode = tvUserNPACode;
    }

    /**
     * Each setter matches a layout variable and its BR id, for example setLoginType with
     * BR.loginType (3).
     */
    public abstract void setDisplayName(@Nullable String displayName);

    public abstract void setProgressVisibility(int progressVisibility);

    public abstract void setOnClickListener(@Nullable NXClickListener onClickListener);

    public abstract void setLoginType(int loginType);

    public abstract void setLoginHistoryExposureState(@Nullable ObservableBoolean loginHistoryExposureState);

    public abstract void setTitle(@Nullable String title);

    public abstract void setNpaCode(@Nullable Spanned npaCode);

    public abstract void setOrientation(@Nullable ObservableInt orientation);

    /**
     * Inflates nxp_user_info_view and binds it, adding it to the parent when attachToParent is set.
     */
    @NonNull
    public static NxpUserInfoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, which
        // bind needs; a non-null parent still supplies the layout params.
        View root = inflater.inflate(R.layout.nxp_user_info_view, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, since it is dereferenced
            // here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds a freshly inflated nxp_user_info_view.
     */
    @NonNull
    public static NxpUserInfoViewBinding bind(@NonNull View view) {
        return new NxpUserInfoViewBindingImpl(null, view);
    }
}
