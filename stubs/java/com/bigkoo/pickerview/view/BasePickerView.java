// Stand-in for Android-PickerView (com.bigkoo.pickerview.view.BasePickerView), which no reachable
// registry serves; written from the app's calls. A panel with a bar (cancel, title, confirm) over a
// row of wheels (NumberPicker). In dialog mode it is a bottom dialog; otherwise it is laid over the
// bottom of the activity's window.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {

    protected final Context context;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    private final LinearLayout wheelRow;
    private final Dialog dialog;

    protected BasePickerView(Context context, boolean isDialog, String title, int titleSize, int titleColor,
                             Typeface typeface) {
        this.context = context;
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(v -> dismiss());
        Button confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(v -> {
            onConfirm(v);
            dismiss();
        });
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER);
        if (typeface != null) {
            titleView.setTypeface(typeface);
            cancelButton.setTypeface(typeface);
            confirmButton.setTypeface(typeface);
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(cancelButton);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirmButton);

        wheelRow = new LinearLayout(context);
        wheelRow.setPadding(padding, 0, padding, padding);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        contentContainer.addView(bar);
        contentContainer.addView(wheelRow);
        rootView = new FrameLayout(context);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        if (isDialog) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        } else {
            dialog = null;
            // Outside the panel, a tap closes it.
            rootView.setBackgroundColor(0x60000000);
            rootView.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * Adds one wheel to the row; the wheels share the width equally.
     */
    protected void addWheel(NumberPicker wheel) {
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Called when the confirm button is tapped, before the picker closes.
     */
    protected abstract void onConfirm(View v);

    /**
     * The picker's dialog, or null when it was not built as a dialog.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The panel itself (bar and wheels); it sits in a FrameLayout.
     */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /**
     * Shows at once with no enter animation, unlike the real picker, which animates the panel in.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        } else if (rootView.getParent() == null) {
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(rootView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Hides at once, whereas the real picker plays an exit animation before removing its view.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
