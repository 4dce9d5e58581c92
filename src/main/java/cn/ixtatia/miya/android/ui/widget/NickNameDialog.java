/*
 * A small confirm/cancel dialog with an edit field for a nickname, prefilled from the "title"
 * argument given to newInstance. Either button only records which one was pressed in confirmed and
 * then dismisses. The outcome is reported later, in onDetach: confirm with the field's text, or
 * cancel. Any other way out, such as touching outside, leaves confirmed false and so reports
 * cancel.
 */
package cn.ixtatia.miya.android.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.ixtatia.miya.R;

public class NickNameDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private View confirmView;
    private View cancelView;
    private boolean confirmed = false;
    private TextView titleView;
    private EditText nickNameView;

    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system reports
     * nothing until setListener is called again.
     */
    private ConfirmListener listener;

    public static NickNameDialog newInstance(String text){
        NickNameDialog dialog =  new NickNameDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title",text);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void bindViews() {
        confirmView = rootView.findViewById(R.id.tvConfirm);
        cancelView = rootView.findViewById(R.id.tvCancel);
        titleView = rootView.findViewById(R.id.tvTitle);
        nickNameView = rootView.findViewById(R.id.etNickName);

        // The value stored under "title" goes into the nickname field, not into titleView; an
        // absent key gives an empty field.
        if(getArguments()!=null)
        nickNameView.setText(getArguments().getString("title",""));

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                confirmed = false;
                break;
            case R.id.tvConfirm:
                confirmed = true;
                break;
        }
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.dlg_confirm, container, false);
            bindViews();
        }
        return this.rootView;
    }


    @Override
    public void onDetach() {
        if (listener != null) {
            if (confirmed)
                listener.confirm(nickNameView.getText().toString());
            else
                listener.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Closing by an outside touch skips onClick, so confirmed stays false and cancel is
            // reported.
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void confirm(String nickName);
        void cancel();
    }
}
