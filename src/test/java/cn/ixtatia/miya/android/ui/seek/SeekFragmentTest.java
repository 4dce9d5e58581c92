/*
 * Robolectric tests of the "mine" tab of MainActivity and the screens reached from it. The tests
 * cover SMS login, avatar picking and cropping, logout through settings, sharing, and the about
 * page. Login state is kept in PreferenceRepository. A test either sets it directly through
 * loggedIn or reaches it through LoginActivity and MiyaServer. Persistence is checked by calling
 * TestMiyaApplication.restartData and reading the repository again. Started activities are not
 * launched by Robolectric, so next takes the queued intent and builds the target screen from it by
 * hand.
 */
package cn.ixtatia.miya.android.ui.seek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixtatia.miya.R;
import cn.ixtatia.miya.TestMiyaApplication;
import cn.ixtatia.miya.Wait;
import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.setting.AboutActivity;
import cn.ixtatia.miya.android.ui.setting.SettingActivity;
import cn.ixtatia.miya.android.ui.user.LoginActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.android.ui.widget.ShareDialog;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.UserInfo;
import cn.ixtatia.miya.stub.server.MiyaServer;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeekFragmentTest {

    /**
     * The main screen with its third tab ("mine") shown.
     */
    private static MainActivity openMineTab() {
        // Clicking the rbSeek radio button is what switches the main screen to the mine tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbSeek).performClick();
        return main;
    }

    /**
     * A user who logged in earlier (J22).
     */
    private static void loggedIn() {
        UserInfo user = new UserInfo();
        user.setMobile("13800000000");
        // Only the mobile is set. The tab treats the user as logged in and shows this number as
        // the user name.
        PreferenceRepository.INSTANCE.setUserInfo(user);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The component is checked before the target is built, so a tap that opened the wrong
        // screen fails here rather than later with an unrelated error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void j22_logsInWithTheSmsCodeAndTheHeaderShowsTheMobile() {
        MainActivity main = openMineTab();
        TextView name = main.findViewById(R.id.tvUserName);
        assertEquals(main.getString(R.string.user_not_login), name.getText().toString());

        // Without a number the button asks for one and stays free; the answer to a request made
        // before leaving the screen shows nothing.
        main.findViewById(R.id.clUserInfo).performClick();
        // The controller is kept so that this first login screen can be taken through pause, stop
        // and destroy below.
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TextView leftCode = left.get().findViewById(R.id.tvCountDown);
        leftCode.performClick();
        assertEquals(main.getString(R.string.mobile_wrong), ShadowToast.getTextOfLatestToast());
        // A refused number leaves the button enabled, so no countdown has started.
        assertTrue(leftCode.isEnabled());
        // The toast count is taken before the abandoned request, so the later check can show that
        // its answer raised no toast.
        int shown = ShadowToast.shownToastCount();
        ((EditText) left.get().findViewById(R.id.etMobile)).setText("13900000000");
        leftCode.performClick();
        left.get().findViewById(R.id.ivBack).performClick();
        // The screen is torn down while its code request is still in flight.
        left.pause().stop().destroy();
        // The test waits until MiyaServer has issued a code for this number, which proves the
        // abandoned request did reach the server.
        Wait.until(() -> MiyaServer.smsCode("13900000000") != null);

        main.findViewById(R.id.clUserInfo).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobile)).setText("13800000000");
        TextView getCode = login.findViewById(R.id.tvCountDown);
        getCode.performClick();
        Wait.until(() -> login.getString(R.string.code_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one new toast, the success toast of the second screen, means the abandoned
        // screen's answer showed nothing.
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        // After a successful send the button counts down from 59 and stays disabled while it
        // counts.
        Wait.until(() -> login.getString(R.string.count_down_format_count, 59).equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());

        ((EditText) login.findViewById(R.id.etPassword)).setText(MiyaServer.smsCode("13800000000"));
        login.findViewById(R.id.tvlogin).performClick();
        Wait.until(login::isFinishing);

        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        Wait.until(() -> "13800000000".equals(name.getText().toString()));
        assertEquals("13800000000", PreferenceRepository.INSTANCE.getUserInfo().getMobile());
    }

    @Test
    public void j23_thePickedAndCroppedImageBecomesTheKeptAvatar() throws Exception {
        loggedIn();
        MainActivity main = openMineTab();

        main.findViewById(R.id.clUserInfo).performClick();
        // With a user logged in, tapping the header asks for a permission first. The test grants
        // it and delivers the result by hand, because Robolectric does not answer the request
        // itself.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker is started for a result through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        File photo = new File(main.getCacheDir(), "photo.png");
        // A real 64×48 PNG is written so that the crop step has a readable file to work on.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file's URI becomes the data of the crop request that follows.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop output URI is taken from the request itself, so the test does not depend on how
        // the screen names it.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));

        SimpleDraweeView avatar = main.findViewById(R.id.sdvUserImage);
        // The avatar view's controller must refer to the cropped image.
        assertTrue(avatar.getController().toString().contains(cropped.toString()));
        // After a reload, the cropped URI is still the stored avatar.
        TestMiyaApplication.restartData((MiyaApplication) main.getApplication());
        assertEquals(cropped.toString(), PreferenceRepository.INSTANCE.getUserInfo().getAvatar());
    }

    @Test
    public void anAnswerForAPickerOfAnEarlierScreenIsDropped() {
        loggedIn();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.rbSeek).performClick();
        screen.get().findViewById(R.id.clUserInfo).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(screen.get()).getLastRequestedPermission();

        // Recreating the activity makes a new instance whose fragment never started a picker.
        MainActivity main = screen.recreate().get();
        // The permission answer meant for the earlier instance is delivered to the new one.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The new screen's fragment has no picker: the answer is dropped, and nothing throws.
        assertFalse(main.isFinishing());
    }

    @Test
    public void j24_loggingOutInSettingsReturnsTheHeaderToLoggedOut() {
        loggedIn();
        MainActivity main = openMineTab();
        TextView name = main.findViewById(R.id.tvUserName);
        // Before logout, the header shows the stored mobile.
        assertEquals("13800000000", name.getText().toString());

        main.findViewById(R.id.ivSetting).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        View logout = settings.findViewById(R.id.tvLoginOut);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();

        // The settings screen closes itself on logout, and the main screen's header then returns
        // to the logged-out text.
        assertTrue(settings.isFinishing());
        Wait.until(() -> main.getString(R.string.user_not_login).equals(name.getText().toString()));
        TestMiyaApplication.restartData((MiyaApplication) main.getApplication());
        // The logout must also survive a reload of the stored data.
        assertFalse(PreferenceRepository.INSTANCE.isLogin());
    }

    /**
     * Taps the entry of the "mine" list with this title.
     */
    private static void tapEntry(MainActivity main, String title) {
        RecyclerView list = main.findViewById(R.id.rvSeekList);
        // Each position is scrolled to in turn, because only bound rows have a view holder to
        // read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling the main looper for 100 ms lets the scroll lay out the row, so
            // findViewHolderForAdapterPosition finds it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) item.findViewById(R.id.tvSeekTitle)).getText().toString())) {
                item.performClick();
                return;
            }
        }
        // Reached only when no row has this title.
        throw new AssertionError("no entry " + title);
    }

    @Test
    public void j25_sharingTheAppReachesUmengWhichFindsNoTargetApp() {
        MainActivity main = openMineTab();

        tapEntry(main, "分享给朋友");
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is found by its fragment tag "share". The looper is idled first so the
        // fragment transaction is done.
        ShareDialog dialog = (ShareDialog) main.getSupportFragmentManager().findFragmentByTag("share");
        dialog.getView().findViewById(R.id.ivWechat).performClick();

        // On the test device no app can take the share, so the toast reporting that no app is
        // installed is expected.
        assertEquals("没有安装应用！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j26_aboutShowsTheVersionAndItsLinksOpenWebPages() {
        MainActivity main = openMineTab();

        tapEntry(main, "关于我们");
        AboutActivity about = next(main, AboutActivity.class);
        // The about page shows the version as text, here v2.0.7.
        assertEquals("v2.0.7", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.tvUserArg).performClick();
        // Each link opens WebActivity with its address in the "url" extra.
        assertEquals("http://site.example/app/miyaYs", next(about, WebActivity.class).getIntent().getStringExtra("url"));
        about.findViewById(R.id.fuwuxieyi).performClick();
        assertEquals("http://site.example/app/miyaReg", next(about, WebActivity.class).getIntent().getStringExtra("url"));
    }
}
