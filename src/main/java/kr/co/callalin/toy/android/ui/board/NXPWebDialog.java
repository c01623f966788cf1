/*
 * Builds its whole dialog in code in onCreateDialog: a WebView that loads the web info's URL and,
 * when the info asks for one, a title bar above it. The web info is set by newInstance and read
 * again on each creation.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * A full-screen dialog with a web page. A URL of a scheme that the NXPWebInfo registers runs its
 * action with the URL's query string instead of loading. The optional title bar has a back
 * button (the page's history, else close) and a close button.
 */
public class NXPWebDialog extends NPDialogBase {
    private NXPWebInfo webInfo;
    /**
     * Read only when the title bar is built, so setting it after onCreateDialog has no effect
     * until the dialog is recreated.
     */
    private boolean backButtonHidden;

    public static NXPWebDialog newInstance(Activity activity, NXPWebInfo webInfo) {
        NXPWebDialog dialog = new NXPWebDialog();
        dialog.webInfo = webInfo;
        // The web info's actions can't go into arguments, so the instance outlives rotation.
        dialog.setRetainInstance(true);
        return dialog;
    }

    public void hideBackButton() {
        backButtonHidden = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL; false lets it load as
                // usual.
                NXPWebInfo.SchemeAction action = webInfo.getSchemeAction(url);
                if (action == null) {
                    return false;
                }
                // The action gets the full URL and its still-encoded query, which is null when the
                // URL has none.
                action.onAction(url, Uri.parse(url).getEncodedQuery());
                return true;
            }
        });
        webView.loadUrl(webInfo.getUrl());

        Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        // Without a title bar, the WebView is the whole content and there are no buttons.
        if (!webInfo.hasTitleBar()) {
            dialog.setContentView(webView);
            return dialog;
        }

        LinearLayout titleBar = new LinearLayout(activity);
        ImageButton back = addButton(titleBar, android.R.drawable.ic_media_previous, view -> {
            // Back walks the page history first and closes the dialog only from the first page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
        });
        back.setVisibility(backButtonHidden ? View.GONE : View.VISIBLE);
        // A zero-width spacer with weight 1 pushes the close button to the far end of the bar.
        titleBar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
        addButton(titleBar, android.R.drawable.ic_menu_close_clear_cancel, view -> dismiss());

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleBar);
        // Height 0 with weight 1 gives the WebView all the space under the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Buttons are added in call order, so the back button comes before the spacer and the close
     * button.
     */
    private static ImageButton addButton(LinearLayout bar, int icon, View.OnClickListener listener) {
        ImageButton button = new ImageButton(bar.getContext());
        button.setImageResource(icon);
        button.setOnClickListener(listener);
        bar.addView(button);
        return button;
    }
}
