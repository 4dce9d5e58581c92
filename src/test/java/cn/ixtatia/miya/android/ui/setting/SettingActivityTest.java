/*
 * Robolectric tests of SettingActivity. One checks image-cache clearing and the rows that open
 * other screens. The other checks account deletion through ZhuXiaoActivity and its confirm dialog.
 * The next screen is read from the intent the settings screen queued, because Robolectric does not
 * launch it.
 */
package cn.ixtatia.miya.android.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.remind.RemindActivity;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.UserInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Returns the class name of the next queued activity and takes it off the queue, so each call
     * sees the next tap's target.
     */
    private static String nextScreen(SettingActivity settings) {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void j27_clearsTheImageCachesAndItsRowsOpenRemindersAndHoroscope() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // No user is stored here, so the logout row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tvLoginOut).getVisibility());

        settings.findViewById(R.id.clClean).performClick();
        assertEquals(settings.getString(R.string.start_clean), ShadowToast.getTextOfLatestToast());
        // The success toast comes after a delay, so the looper is advanced two seconds before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(settings.getString(R.string.clean_success), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.clHome).performClick();
        assertEquals(RemindActivity.class.getName(), nextScreen(settings));
        settings.findViewById(R.id.clConstellation).performClick();
        assertEquals(ConstellationSetActivity.class.getName(), nextScreen(settings));
    }

    @Test
    public void j28_confirmingTheAccountDeletionOnlyShowsTheReviewNotice() {
        UserInfo user = new UserInfo();
        user.setMobile("13800000000");
        PreferenceRepository.INSTANCE.setUserInfo(user);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.deleteAccount).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The deletion screen is built from the intent that the settings screen started.
        ZhuXiaoActivity zhuXiao = Robolectric.buildActivity(ZhuXiaoActivity.class, intent).setup().get();
        zhuXiao.findViewById(R.id.zhuxiao_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定注销该账号吗？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The confirm dialog's window is set to an alpha of 0.9. The delta of 0 requires that
        // exact value.
        assertEquals(0.9f, dialog.getWindow().getAttributes().alpha, 0f);
        dialog.findViewById(R.id.queding_btn).performClick();

        assertEquals("注销账号需要工作人员审核，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertTrue(zhuXiao.isFinishing());
        // Confirming only shows a notice and closes the screen; the stored user and its mobile
        // stay unchanged.
        assertEquals("13800000000", PreferenceRepository.INSTANCE.getUserInfo().getMobile());
    }
}
