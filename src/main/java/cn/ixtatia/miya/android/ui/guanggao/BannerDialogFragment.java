/*
 * Builds its layout in code and shows a banner view made elsewhere, which may arrive before or
 * after the layout exists. pendingView holds the banner across that gap. bannerContainer is
 * non-null only while the dialog's views exist. showPendingView is the one place that puts the
 * banner on screen. Both buttons dismiss first and then tell the listener, which must be set
 * before the user can tap.
 */
package cn.ixtatia.miya.android.ui.guanggao;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The exit dialog: the pending banner view (when there is one) above an exit button and a close
 * button.
 */
public class BannerDialogFragment extends DialogFragment {

    public interface BannerListener {
        /**
         * The user chose to leave the app.
         */
        void onExit();

        /**
         * The user closed the dialog and stays.
         */
        void close();
    }

    /**
     * Receives the user's choice; it is set through setListener.
     */
    private BannerListener listener;

    /**
     * Last banner given, kept across view re-creation so a rebuilt dialog shows it again.
     */
    private View pendingView;

    /**
     * Non-null only between onCreateView and onDestroyView; setPendingView checks it to know
     * whether it can attach the banner at once.
     */
    private FrameLayout bannerContainer;

    public static BannerDialogFragment newInstance() {
        return new BannerDialogFragment();
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Usually called right after show(), before the dialog's views exist; they pick the view up
     * when they are built. A null view shows no banner.
     */
    public void setPendingView(View view) {
        pendingView = view;
        // When the views already exist, the banner is swapped in now; otherwise onCreateView picks
        // it up.
        if (bannerContainer != null) {
            showPendingView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        bannerContainer = new FrameLayout(context);
        Button exitButton = new Button(context);
        exitButton.setText("退出");
        // Dismissing before the callback starts the dialog closing even if onExit finishes the
        // activity.
        exitButton.setOnClickListener(v -> {
            dismiss();
            listener.onExit();
        });
        Button closeButton = new Button(context);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(v -> {
            dismiss();
            listener.close();
        });
        LinearLayout buttons = new LinearLayout(context);
        // Equal weights split the row in half, with close on the left and exit on the right.
        buttons.addView(closeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(exitButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Places the banner on top and the buttons below, in a vertical column.
        root.addView(bannerContainer);
        root.addView(buttons);
        showPendingView();
        return root;
    }

    private void showPendingView() {
        // Clears first, so calling twice or with a new view never leaves two banners or an old one
        // behind.
        bannerContainer.removeAllViews();
        if (pendingView != null) {
            bannerContainer.addView(pendingView);
        }
    }

    /**
     * Lets go of the banner view, so a later dialog can show the same view.
     */
    @Override
    public void onDestroyView() {
        // Nulling the container makes a later setPendingView only store the view until a new
        // layout is built.
        bannerContainer.removeAllViews();
        bannerContainer = null;
        super.onDestroyView();
    }
}
