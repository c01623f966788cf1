package kr.co.callalin.toy.android.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * Binding adapters of the login UI layouts.
 */
public class NXPUIBindingAdapter {

    /**
     * Sets the view's top margin in pixels (the view sits in a ConstraintLayout).
     */
    public static void setFlexibleConstraintTopMargin(View view, float topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = (int) topMargin;
        view.setLayoutParams(params);
    }

    /**
     * The "signed in with ..." text of the login type, with the user's display name.
     */
    public static void setTextWithLoginType(TextView view, int loginType, String displayName) {
        view.setText(NPLoginUIUtil.getUserNameAsLoginTypeText(
                NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), displayName));
    }

    /**
     * The account icon of the login type; no icon for a type without one.
     */
    public static void setAuthProviderIcon(ImageView view, int loginType) {
        int iconResId = NPLoginUIUtil.loginIconType(loginType);
        if (iconResId == -1) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(iconResId);
        }
    }
}
