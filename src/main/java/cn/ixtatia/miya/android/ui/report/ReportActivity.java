/*
 * Runs a feedback form with four type tabs that act as a single-choice group, plus a content field
 * and a phone field. Tapping a tab records its index and repaints every tab, so only the chosen
 * one is highlighted. Submit checks the type first, then the content, then the phone, and shows
 * the first message that fails. When all three pass, it shows a thank-you message and closes the
 * activity.
 */
package cn.ixtatia.miya.android.ui.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MiYaBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * miya 意见反馈
 */
public class ReportActivity extends MiYaBaseActivity {

    private TextView firstTypeText;
    private TextView secondTypeText;
    private TextView thirdTypeText;
    private TextView fourthTypeText;
    private EditText contentInput;
    private EditText phoneInput;

    /**
     * List order gives each tab its index, 0 to 3, matching the values the click listeners store.
     */
    private List<TextView> typeViews = new ArrayList<>();
    /**
     * -1 means no type is chosen yet, which makes submit stop with a prompt.
     */
    private int selectedType = -1;

    /**
     * Highlights the tab at index and greys every other tab. An index with no tab, such as -1,
     * leaves all four grey.
     */
    private void selectType(int index) {
        for (int i = 0; i < typeViews.size(); i++) {
            if (i == index) {
                typeViews.get(i).setTextColor(Color.parseColor("#FF7268"));
                typeViews.get(i).setBackgroundResource(R.drawable.rectangle_yijianbg);
            } else {
                typeViews.get(i).setTextColor(Color.parseColor("#9e9e9e"));
                typeViews.get(i).setBackgroundResource(R.drawable.rectangle_mainbk);
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure. TextUtils.isEmpty tests length
     * only, so content or a phone of just spaces passes.
     */
    private void submit() {
        if (selectedType < 0) {
            showMessage("请选择问题类型");
            return;
        }
        String content = contentInput.getText().toString();
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showMessage("请填写内容");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            showMessage("请填写联系电话");
            return;
        }
        // This runs only after all three checks pass, and finish closes the screen right after the
        // message.
        showMessage("感谢您的反馈");
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReportActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_report);
        findViewById(R.id.ivBack).setOnClickListener(backClickListener);
        firstTypeText = findViewById(R.id.skwt);
        secondTypeText = findViewById(R.id.dzsj);
        thirdTypeText = findViewById(R.id.gnjy);
        fourthTypeText = findViewById(R.id.qt);
        // The add order fixes the indices used by selectType: first is 0 and fourth is 3.
        typeViews.add(firstTypeText);
        typeViews.add(secondTypeText);
        typeViews.add(thirdTypeText);
        typeViews.add(fourthTypeText);
        contentInput = findViewById(R.id.wentineirong);
        phoneInput = findViewById(R.id.phone);

        // Each tab listener stores its index before repainting, so a later submit sees the type
        // that was chosen last.
        firstTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = 0;
                selectType(selectedType);
            }
        });
        secondTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = 1;
                selectType(selectedType);
            }
        });
        thirdTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = 2;
                selectType(selectedType);
            }
        });
        fourthTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType = 3;
                selectType(selectedType);
            }
        });
        findViewById(R.id.tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
}
