/*
 * Robolectric test of the feedback form opened from the settings screen. Each tap on submit is
 * checked against the toast it raises, in the order the form validates its inputs: first the
 * problem type, then the content, then the phone number. Only when all three are filled does the
 * form thank the user and finish.
 */
package cn.ixtatia.miya.android.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void j29_feedbackNeedsTypeContentAndPhoneThenThanksAndCloses() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.report).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The form is built from the exact intent the settings screen started, so any extras it
        // carries reach ReportActivity.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();

        // With nothing filled in, the first check to fail is the problem type.
        report.findViewById(R.id.tijiao).performClick();
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.gnjy).performClick();
        report.findViewById(R.id.tijiao).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.wentineirong)).setText("想要更多城市");
        report.findViewById(R.id.tijiao).performClick();
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        // After three refused submits the screen must still be open.
        assertFalse(report.isFinishing());

        ((EditText) report.findViewById(R.id.phone)).setText("13800000000");
        report.findViewById(R.id.tijiao).performClick();
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // Only a complete form closes the screen.
        assertTrue(report.isFinishing());
    }
}
