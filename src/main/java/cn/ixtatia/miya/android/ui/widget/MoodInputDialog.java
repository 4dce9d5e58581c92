/*
 * A sheet at the bottom of the screen where the user types a short mood note and picks one of five
 * mood icons before submitting. initViews wires the close, submit and icon clicks to onClick and
 * attaches a watcher that trims overlong input. onClick keeps the single chosen mood in
 * selectedMood and, on submit, passes the text and the mood to the MoodSubmitListener. Every
 * dismissal goes through onDismiss, which hands the current text to the InputSaveListener: a
 * closed dialog reports its draft, while a submitted one reports an empty string because submit
 * clears the field first. The view is inflated once and reused, so initViews runs only on the
 * first onCreateView.
 */
package cn.ixtatia.miya.android.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import base.lib.common.util.DensityUtil;

import cn.ixtatia.base.ui.widget.toast.ToastManager;
import cn.ixtatia.miya.R;

public class MoodInputDialog extends DialogFragment implements View.OnClickListener {
    public static final String KEY_REPLY_TO = "reply_to";
    public static final String KEY_TEXT_LIMIT = "text_limit";
    public static final String KEY_SONG = "song";
    TextView closeView;
    TextView submitView;
    ImageView moodIcon1;
    ImageView moodIcon2;
    ImageView moodIcon3;
    ImageView moodIcon4;
    ImageView moodIcon5;

    EditText contentEdit;
    private View rootView;
    /**
     * Budget for the watcher below: 50 units allow 25 double-weight characters or 50 single-weight
     * ones.
     */
    private int textLimit = 50;
    private InputSaveListener inputListener;

    public static MoodInputDialog newInstance() {
        MoodInputDialog dialog = new MoodInputDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    public void setInputListener(InputSaveListener inputListener) {
        this.inputListener = inputListener;
    }

    private void initViews() {
        contentEdit = rootView.findViewById(R.id.etContent);
        closeView = rootView.findViewById(R.id.tvClose);
        submitView = rootView.findViewById(R.id.tvSubmit);
        moodIcon1 = rootView.findViewById(R.id.tvMood1);
        moodIcon2 = rootView.findViewById(R.id.tvMood2);
        moodIcon3 = rootView.findViewById(R.id.tvMood3);
        moodIcon4 = rootView.findViewById(R.id.tvMood4);
        moodIcon5 = rootView.findViewById(R.id.tvMood5);

        closeView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        moodIcon1.setOnClickListener(this);
        moodIcon2.setOnClickListener(this);
        moodIcon3.setOnClickListener(this);
        moodIcon4.setOnClickListener(this);
        moodIcon5.setOnClickListener(this);

        contentEdit.addTextChangedListener(textWatcher);
    }

    public void setSubmitListener(MoodSubmitListener listener){
        submitListener = listener;
    }

    private MoodSubmitListener submitListener;

    // Limits the input length; CJK characters count twice
    private TextWatcher textWatcher = new TextWatcher() {
        private int charCount;
        private String text;
        private char[] chars;
        // Recounts the trimmed text from scratch and stops as soon as the total passes textLimit,
        // because the caller only needs to know whether the limit is exceeded.
        private void countChars(){

            charCount = 0;
            // Trimmed, so leading and trailing spaces do not count towards the limit.
            text = contentEdit.getText().toString().trim();
            chars = text.toCharArray();
            int len = chars.length;
            for (int i = 0;i<len;i++){
                char c = chars[i];
                if(c>=0x4e00 && c<= 0x9FBB){
                    charCount +=2 ;
                }else {
                    charCount++;
                }

                if(charCount>textLimit)break;
            }
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field cannot exceed the limit, so the count is skipped.
            if(TextUtils.isEmpty(contentEdit.getText())){
                return;
            }
            countChars();
            if(charCount>textLimit){
                // Removes the last character, wherever the cursor is. Editing s here fires
                // afterTextChanged again, so a paste far over the limit is cut one character per
                // nested call until it fits. For example, 26 double-weight characters count 52;
                // one is removed, and the nested recount gives 50, which passes.
                s.delete(s.length()-1, s.length());

                countChars();
            }


        }
    };
    /**
     * Clears every icon, so that the following setSelected(true) leaves exactly one highlighted.
     */
    protected void resetMoods() {
        moodIcon1.setSelected(false);
        moodIcon2.setSelected(false);
        moodIcon3.setSelected(false);
        moodIcon4.setSelected(false);
        moodIcon5.setSelected(false);
    }

    /**
     * -1 means no mood has been picked yet; a click sets it to 1–5, matching the icon number.
     */
    private int selectedMood = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMood1:
                resetMoods();
                moodIcon1.setSelected(true);
                selectedMood = 1;
                break;
            case R.id.tvMood2:
                resetMoods();
                moodIcon2.setSelected(true);
                selectedMood = 2;
                break;
            case R.id.tvMood3:
                resetMoods();
                moodIcon3.setSelected(true);
                selectedMood = 3;
                break;
            case R.id.tvMood4:
                resetMoods();
                moodIcon4.setSelected(true);
                selectedMood = 4;
                break;
            case R.id.tvMood5:
                resetMoods();
                moodIcon5.setSelected(true);
                selectedMood = 5;
                break;
            case R.id.tvClose:
                // Dismissing keeps the text, so onDismiss passes the draft to the
                // InputSaveListener.
                getDialog().dismiss();
                break;
            case R.id.tvSubmit:
                // Checked untrimmed, so text made only of spaces passes this check.
                if (TextUtils.isEmpty(contentEdit.getText().toString())){
                    ToastManager.INSTANCE.showCommonRes(getContext(),R.string.please_input_mood);
                    return;
                }

                if (selectedMood==-1){
                    ToastManager.INSTANCE.showCommonRes(getContext(),R.string.please_selected_mood);
                    return;
                }

                // Without a listener the submission goes nowhere, but the field is still cleared
                // and the dialog still closes.
                if (submitListener!=null){
                    submitListener.onSubmit(contentEdit.getText().toString(),selectedMood);
                }
                contentEdit.setText("");
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches may close the dialog, and those paths also reach
        // onDismiss.
        setCancelable(true);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InputDialog);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // contentEdit is null if the dialog is dismissed before its view was created, and nothing
        // is saved then.
        if(inputListener!=null&&contentEdit!=null){
            inputListener.onSave(contentEdit.getText().toString());
        }

        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Later calls return the cached root as is, keeping the typed text and the listeners from
        // the first inflation.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.dlg_base_input, container, false);
            initViews();
        }
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            DisplayMetrics dm = DensityUtil.getDisplayMetrics(getActivity());
            // Full screen width plus bottom gravity puts the dialog along the bottom edge; the
            // transparent background lets the layout's own drawable show.
            window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public interface InputSaveListener {
        void onSave(String text);
    }

    public interface MoodSubmitListener{
        void onSubmit(String content,int mood);
    }
}
