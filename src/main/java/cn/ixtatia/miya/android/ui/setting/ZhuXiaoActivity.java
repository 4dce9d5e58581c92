/*
 * Account deletion screen. Its button opens a bottom-styled FinishDialog that asks for
 * confirmation. Confirming shows a toast, dismisses the dialog and closes the screen. The back
 * icon and the button share this activity's onClick.
 */
package cn.ixtatia.miya.android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;
import cn.ixtatia.miya.android.ui.widget.FinishDialog;

public class ZhuXiaoActivity extends MiYaBaseActivity implements View.OnClickListener {


    /**
     * The listener captures the dialog local, which must be effectively final for that. Dismiss
     * runs before finish, so the dialog's window is not left attached to a finishing activity.
     */
    private void showConfirmDialog() {
        FinishDialog dialog = new FinishDialog(this, R.style.BottomDialog,
                "确定注销该账号吗？");
        dialog.show();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("注销账号需要工作人员审核，请耐心等待");
                dialog.dismiss();
                finish();
            }
        });

    }

    private void bindClickListeners() {
        // Back goes through this class's own onClick, where it calls finish(), rather than through
        // the base backClickListener.
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.zhuxiao_btn).setOnClickListener(this);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ZhuXiaoActivity.class));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivBack:
                finish();
                break;
            case R.id.zhuxiao_btn:
                showConfirmDialog();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.zhuxiao_activity);

        bindClickListeners();
    }
}
