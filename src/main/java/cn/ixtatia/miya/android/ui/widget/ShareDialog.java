/*
 * A sheet at the bottom of the screen with four share icons, which turns a tap into a SHARE_MEDIA
 * platform for the ShareListener. bindViews runs once, when the cached root view is first
 * inflated, and registers the icons with onClick. onClick maps each icon to its platform and then
 * dismisses the dialog. onStart stretches the window to the full screen width at the bottom with a
 * transparent background, so only the layout's own shape shows.
 */
package cn.ixtatia.miya.android.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import base.lib.common.util.DensityUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.ixtatia.miya.R;

public class ShareDialog extends DialogFragment implements View.OnClickListener{

    private View rootView;

    private ShareListener shareListener;

    private boolean editEnabled = true;

    private String shareText = "";

    public static ShareDialog newInstance() {
        ShareDialog dialog =  new ShareDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }


    private void bindViews() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            // Reads the optional "edit" flag; a missing key or missing arguments keep the default
            // true.
            editEnabled = bundle.getBoolean("edit",true);
        }

        rootView.findViewById(R.id.ivWechat).setOnClickListener(this);
        rootView.findViewById(R.id.ivQQ).setOnClickListener(this);
        rootView.findViewById(R.id.ivPyq).setOnClickListener(this);
        rootView.findViewById(R.id.ivQQkj).setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // With no listener set, a tap still reaches the dismiss below and only closes the dialog.
        if(shareListener!=null){
            switch (v.getId()){
                case R.id.ivWechat:
                    shareListener.onShare(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.ivQQ:
                    shareListener.onShare(SHARE_MEDIA.QQ);
                    break;
                case R.id.ivPyq:
                    shareListener.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.ivQQkj:
                    shareListener.onShare(SHARE_MEDIA.QZONE);
                    break;
            }
        }
        // Dismisses after every icon tap, whether or not a listener handled it.
        this.dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is attached, so it comes ahead
        // of inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated only once; returning the cached root keeps bindViews from running again.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.dlg_share_manager, container, false);
            bindViews();
        }
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Outside touches close the sheet without calling the listener.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            DisplayMetrics dm = DensityUtil.getDisplayMetrics(getActivity());
            window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }


    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface ShareListener {
        void onShare(SHARE_MEDIA platform);

    }


}
