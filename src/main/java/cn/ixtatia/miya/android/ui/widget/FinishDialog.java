/*
 * A confirmation dialog anchored to the bottom of the screen, built from the finish_dialog layout,
 * with a title, a confirm button and a cancel button. onCreate inflates the layout and hands it to
 * bindViews, which finds the three views, applies the stored title and makes cancel dismiss the
 * dialog; onCreate then sizes and places the window. The title can be given to the constructor or
 * to setDialogTitle at any time, because bindViews copies the stored field into the view. The
 * confirm handler needs the views to exist, so setConfirmListener has to be called after onCreate
 * has run, for example after show().
 */
package cn.ixtatia.miya.android.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.MiyaApplication;

import com.blankj.utilcode.util.SizeUtils;

public class FinishDialog extends Dialog {


    private String title;
    private View confirmButton;
    private View cancelButton;
    private Context context;
    private TextView titleView;

    public FinishDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Does nothing before onCreate, because confirmButton is still null then, and the listener is
     * not kept for later.
     */
    public void setConfirmListener(View.OnClickListener listener){
        if(confirmButton!=null){
            confirmButton.setOnClickListener(listener);
        }
    }

    public void bindViews(ConstraintLayout rootView){
        confirmButton = rootView.findViewById(R.id.queding_btn);
        cancelButton = rootView.findViewById(R.id.quxiao_btn);
        titleView = rootView.findViewById(R.id.title);

        titleView.setText(title);

        // Cancel only closes the dialog; no callback is exposed for it.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Stores the title so that a later bindViews picks it up, and updates the view directly when
     * it already exists.
     */
    public void setDialogTitle(String title){
        this.title = title;

        if(titleView!=null){
            titleView.setText(title);

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's layout params are not used and the window size is
        // set by hand below.
        ConstraintLayout constraintLayout = (ConstraintLayout)LayoutInflater.from(MiyaApplication.getInstance()).inflate(R.layout.finish_dialog,null);
        setContentView(constraintLayout);
        bindViews(constraintLayout);
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        this.getWindow().setBackgroundDrawableResource(R.drawable.dialogbg);
        window.setGravity( Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x=0;//设置x坐标
        // With bottom gravity, y lifts the window 22dp above the bottom edge.
        layoutParams.y= SizeUtils.dp2px(22.0f);//设置y坐标
        // Screen width minus the SizeUtils.dp2px(20.0f) margin, centred at the bottom.
        layoutParams.width =context.getResources().getDisplayMetrics().widthPixels -SizeUtils.dp2px(20.0f);
        // Measured without constraints, so the window height matches the layout's natural height.
        constraintLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        layoutParams.height = constraintLayout.getMeasuredHeight();
        layoutParams.alpha = 0.9f;
        window.setAttributes(layoutParams);

        // This later call replaces the false set above, so touching outside does cancel the
        // dialog.
        setCanceledOnTouchOutside(true);

    }



    public FinishDialog(@NonNull Context context, int themeResId,String title) {
        super(context, themeResId);

        this.context = context;
        this.title = title;
    }

    protected FinishDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }
}
