/*
 * Drives a personal page: a header showing login state and avatar, above a RecyclerView of entries
 * that SeekPresenter supplies through showSeeks. initView wires the views, creates the presenter
 * and calls start, which fills the adapter at once. It then subscribes to bus messages so that
 * refreshUserInfo reruns after login or logout. Tapping the header opens login or, for a logged-in
 * user, creates an ImagePicker. The picker's gallery, camera and crop results come back through
 * onActivityResult and onRequestPermissionsResult, and the cropped image's URI becomes the stored
 * avatar that every refresh reads from the preference-backed user info.
 */
package cn.ixtatia.miya.android.ui.seek;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.lib.common.utils.ImagePicker;
import base.lib.common.utils.PhotoUtils;

import cn.ixtatia.base.ui.base.BaseFragment;
import cn.ixtatia.miya.R;
import cn.ixtatia.miya.android.ui.MainActivity;
import cn.ixtatia.miya.android.ui.card.CardManagerActivity;
import cn.ixtatia.miya.android.ui.mood.MoodActivity;
import cn.ixtatia.miya.android.ui.setting.AboutActivity;
import cn.ixtatia.miya.android.ui.setting.SettingActivity;
import cn.ixtatia.miya.android.ui.user.LoginActivity;
import cn.ixtatia.miya.android.ui.web.WebActivity;
import cn.ixtatia.miya.android.ui.widget.NickNameDialog;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.bean.RxMessages;
import cn.ixtatia.miya.data.bean.SeekBean;
import cn.ixtatia.miya.data.bean.UserInfo;
import cn.ixtatia.miya.util.ImageUriUtils;
import cn.ixtatia.miya.util.rx.RxBus;

import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen with a user header and a list of seek entries. Negative entry ids are built-in actions
 * and non-negative ids open a web page. It implements SeekView so that SeekPresenter can push lists
 * into it.
 */
public class SeekFragment extends BaseFragment implements SeekContract.SeekView {

    /**
     * 拍照
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * Gallery pick request code used by the dialog's album button; 3 below is the code cropImage
     * starts the system crop activity with.
     */
    private static final int REQUEST_PICK = 2;
    private static final int REQUEST_CROP = 3;
    /**
     * Request code sent with the runtime permission prompt from checkPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 17;
    /**
     * Permissions the avatar flow asks for: storage writes for the photo files and camera access
     * for taking a photo.
     */
    private static String[] PERMISSIONS = {
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}; // 如需使用其他权限,自行在此添加
    private View userInfoLayout;
    private SimpleDraweeView avatarView;
    private TextView userNameView;
    private RecyclerView seekList;
    private SeekContract.Presenter presenter;
    private SeekAdapter adapter;
    /**
     * Filled by checkPermissions with each listed permission that is not yet granted.
     */
    private List<String> permissions = new ArrayList<>();
    /**
     * Fixed-name camera target in the PhotoUtils image directory; cropPhotoFile below also starts
     * with a fixed name, but createCropFile swaps it for a timestamped file before each save.
     */
    File tempPhotoFile = new File(PhotoUtils.getImageDir(), "temp_photo.png");
    File cropPhotoFile = new File(PhotoUtils.getImageDir(), "crop_photo.png");

    /**
     * Collects each permission not yet granted. With none missing, the avatar dialog opens at
     * once; otherwise the system prompt is shown with REQUEST_PERMISSIONS. For example, camera
     * granted but storage not gives a one-element request for storage.
     */
    private void checkPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (permissions == null || permissions.size() == 0) {
            showAvatarDialog();
        } else {
            requestPermissions(permissions.toArray(new String[permissions.size()]),
                    REQUEST_PERMISSIONS);
        }
    }

    NickNameDialog nickNameDialog = null;


    /**
     * Set when a logged-in user taps the header; both result callbacks do nothing while it is
     * null, and it carries the camera and crop URIs from one step to the next.
     */
    private ImagePicker imagePicker = null;

    /**
     * Maps a file to a MediaStore content URI. It looks up the row whose DATA column equals the
     * absolute path and appends that row's _ID to the external images base URI. With no row, an
     * existing file is registered by inserting its path and the inserted URI is returned; a
     * missing file gives null. Each branch closes the cursor before returning.
     */
    private Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static SeekFragment newInstance() {
        return new SeekFragment();
    }

    /**
     * Routes a tapped entry by id: -1 to -4 open cards, moods, sharing and about. Non-negative ids
     * open the entry's androidH5 address in WebActivity, and any other negative id does nothing.
     */
    private void onSeekClicked(SeekBean seekBean) {
        switch (seekBean.getId()) {
            case -1:
                CardManagerActivity.start(getContext());
                break;
            case -2:
                MoodActivity.start(getContext());
                break;
            case -3:
                // Sharing goes through the host activity, so this entry needs the fragment to sit
                // in MainActivity, or the cast throws; a detached fragment skips it.
                if (getActivity() != null) {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.shareApp();
                }

                break;
            case -4:
                AboutActivity.launch(getContext());
                break;
            default:
                // 非负id为网页入口
                if (seekBean.getId() >= 0) {
                    WebActivity.start(getContext(), seekBean.getAndroidH5());
                }
                break;
        }
    }

    /**
     * Re-renders the header on the main thread when a user-related bus message arrives (LOGIN
     * and LOGIN_OUT). The subscription is kept in the inherited disposable field.
     */
    private void subscribeMessages() {
        // The cast assumes every object posted on RxBus is an RxMessages. observeOn moves delivery
        // to the main thread because refreshUserInfo touches views.
        disposable = RxBus.getInstance().toObservable().map(new Function<Object, RxMessages>() {
            @Override
            public RxMessages apply(@NonNull Object o)
                    throws Exception {
                return (RxMessages) o;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxMessages>() {
            @Override
            public void accept(@NonNull RxMessages rxMessage) throws Exception {
                // 用户相关消息，刷新用户信息
                if (rxMessage != null && (rxMessage.getType() == RxMessages.LOGIN ||
                        rxMessage.getType() == RxMessages.LOGIN_OUT)) {
                    refreshUserInfo();
                }
            }
        });
    }

    /**
     * Starts the system crop activity with a square frame and size-by-size output. return-data
     * asks for the cropped bitmap in the result extras, where handleCropResult reads it under the
     * "data" key.
     */
    private void cropImage(File file, int size) {
        //构建一个启动裁剪页面的Intent
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The read and write grants let the crop app open the URI it is given.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //设置数据uri和类型为图片类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(getImageContentUri(getActivity(), file), "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        }
        //显示View为可裁剪的
        intent.putExtra("crop", "true");
        //裁剪的宽高的比例为1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //头像识别框内预览尺寸
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);

        //裁剪后返回数据
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Only the header is loaded here; the entry list comes from the presenter started in initView.
     */
    @Override
    protected void loadData() {
        refreshUserInfo();
    }

    /**
     * Points cropPhotoFile at a fresh name: IMG, then date digits, an underscore and time digits,
     * followed by crop_photo.jpg. Each save gets its own file, down to one-second resolution.
     * saveBitmap writes to whatever this field holds, so this must run first.
     */
    private void createCropFile() {
        cropPhotoFile = null;
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = dateFormat.format(date) + "crop_photo.jpg";
        cropPhotoFile = new File(PhotoUtils.getImageDir(), fileName);
    }

    /**
     * Saves the bitmap from the crop result's "data" extra, shows it in the header and stores its
     * file URI as the avatar. A missing bitmap or a failed save shows the failure toast, and a
     * result without extras is ignored.
     */
    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            createCropFile();
            Bitmap image = extras.getParcelable("data");
            if (image != null && saveBitmap(image)) {
                Uri photoUri = Uri.parse("file://" + cropPhotoFile.getPath());

                avatarView.setImageURI(photoUri);
                // The user info is read, changed and written back as a whole, so the next
                // refreshUserInfo reads the new avatar.
                UserInfo userInfo = PreferenceRepository.INSTANCE.getUserInfo();
                userInfo.setAvatar(photoUri.toString());
                PreferenceRepository.INSTANCE.setUserInfo(userInfo);
            } else {
                showToast(R.string.save_avatar_fail);
            }
        }
    }

    /**
     * Writes the bitmap to cropPhotoFile. The result is true once the output stream opens and
     * compress returns without throwing. An unwritable path gives FileNotFoundException and false.
     */
    public boolean saveBitmap(Bitmap bitmap) {
        boolean result = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(cropPhotoFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Flushing and closing in finally releases the file handle whichever way the try block
            // ends; close errors are only logged and leave the result as it was.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Logged in: the stored avatar URI is shown, or a placeholder when it is empty, and the name
     * shows the account's mobile number. Logged out: a different placeholder and the not-logged-in
     * text. Runs from loadData and on each login or logout message.
     */
    public void refreshUserInfo() {
        if (PreferenceRepository.INSTANCE.isLogin()) {
            if (TextUtils.isEmpty(PreferenceRepository.INSTANCE.getUserInfo().getAvatar())) {
                avatarView.setImageResource(R.drawable.fx_002user2);
            } else {
                avatarView.setImageURI(PreferenceRepository.INSTANCE.getUserInfo().getAvatar());
            }
            userNameView.setText(PreferenceRepository.INSTANCE.getUserInfo().getMobile());
        } else {
            avatarView.setImageResource(R.drawable.fx_002user1);
            userNameView.setText(R.string.user_not_login);
        }
    }

    /**
     * Presenter callback; the adapter copies the entries, so later changes to the caller's list do
     * not reach the rows.
     */
    @Override
    public void showSeeks(List<SeekBean> seeks) {
        adapter.updateList(seeks);
    }


    /**
     * Offers two avatar sources. "拍照" writes a camera shot to tempPhotoFile through the given
     * FileProvider authority and returns with REQUEST_CAMERA. "相册" opens the gallery picker and
     * returns with REQUEST_PICK.
     */
    private void showAvatarDialog() {
        new AlertDialog.Builder(getContext()).setTitle("头像设置")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PhotoUtils.takePhoto(SeekFragment.this, tempPhotoFile, REQUEST_CAMERA,
                                "cn.ixtatia.miya.fileProvider");
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, REQUEST_PICK);
                    }
                })
                .show();
    }

    /**
     * Opens the system chooser for a plain-text share, with the app name as the subject and the
     * app name plus a download address on the next line as the body.
     */
    public static void shareApp(Context context) {
        String subject = context.getString(R.string.app_name);
        String text = context.getString(R.string.app_name) + "\n" +
                "http://app.example/download/app_android.apk";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "分享应用"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A fragment made anew while the picker was open has no picker, so its result is dropped.
        if (resultCode == Activity.RESULT_OK && imagePicker != null) {

            // Cancelled results fail the RESULT_OK check above and change nothing.
            if (requestCode == ImagePicker.REQUEST_CODE_PICK) {
                // A pick result carrying a URI is a gallery choice and is cropped from that URI;
                // with no URI, the result is treated as a camera capture and the picker's camera
                // URI is cropped.
                if (data != null && data.getData() != null) {
                    imagePicker.cropPickedImage(data, this);
                }
                else {
                    imagePicker.startCrop(imagePicker.getCameraUri(), this); // 启动图片裁剪
                }
            } else if (requestCode == ImagePicker.REQUEST_CODE_CROP) {

                // The crop URI is shown, set on the cached user info and saved through
                // saveUserInfo, so refreshUserInfo picks it up later.
                avatarView.setImageURI(imagePicker.getCropUri());
                PreferenceRepository.INSTANCE.getUserInfo().setAvatar(imagePicker.getCropUri().toString());
                PreferenceRepository.INSTANCE.saveUserInfo();
            }
        }
    }

    /**
     * Acts only on the picker's permission request and checks only the first result; a grant opens
     * the picker, and a denial leaves the screen unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ImagePicker.REQUEST_CODE_PERMISSION && imagePicker != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imagePicker.openPicker(this);
            }
        }
    }

    @Override
    protected void initView() {
        userInfoLayout = rootView.findViewById(R.id.clUserInfo);
        avatarView = rootView.findViewById(R.id.sdvUserImage);
        userNameView = rootView.findViewById(R.id.tvUserName);
        seekList = rootView.findViewById(R.id.rvSeekList);
        // The adapter is attached before presenter.start further down, because start calls
        // showSeeks synchronously and needs the adapter in place; with the order reversed,
        // updateList would run on a null adapter.
        seekList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.adapter = new SeekAdapter();
        seekList.setAdapter(adapter);
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap by a logged-in user makes a new ImagePicker, replacing the previous one
                // and its URIs; others are sent to login.
                if (PreferenceRepository.INSTANCE.isLogin()) {
                    imagePicker = new ImagePicker(SeekFragment.this);

                } else {
                    LoginActivity.start(getContext());
                }
            }
        });
        presenter = new SeekPresenter(this);
        presenter.start();

        rootView.findViewById(R.id.ivSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.launch(getContext());
            }
        });

        subscribeMessages();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_seek;
    }

    /**
     * Keeps its own copy of the entries and binds rows from it; a row click passes that row's
     * entry to onSeekClicked.
     */
    class SeekAdapter extends RecyclerView.Adapter {

        private List<SeekBean> seeks = new ArrayList<>();

        /**
         * Replaces all entries and redraws every row; a null list makes addAll throw.
         */
        public void updateList(List<SeekBean> seeks) {
            this.seeks.clear();
            this.seeks.addAll(seeks);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return seeks.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.bind(seeks.get(position));
            // The listener reads the position captured at bind time; updateList rebinds every row,
            // which refreshes it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSeekClicked(seeks.get(position));
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_seek, parent, false);
            return new ItemViewHolder(view);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView iconView;
            SimpleDraweeView adView;
            TextView titleView;
            TextView contentView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.iconView = itemView.findViewById(R.id.sdvSeekIcon);
                this.adView = itemView.findViewById(R.id.sdvAd);
                this.titleView = itemView.findViewById(R.id.tvSeekTitle);
                this.contentView = itemView.findViewById(R.id.tvSeekContent);
            }

            /**
             * Chooses icon, subtitle and ad banner by id. The four built-in ids use bundled icons
             * and hide the ad. Non-negative ids load their logo and ad from server paths through
             * ImageUriUtils.buildUrl.
             */
            public void bind(SeekBean seek) {
                // A recycled row may still show the previous entry's subtitle.
                contentView.setText(null);
                switch (seek.getId()) {
                    case -1:
                        adView.setVisibility(View.GONE);
                        titleView.setText(seek.getName());
                        iconView.setImageResource(R.drawable.fx_005card);
                        break;
                    case -2:
                        adView.setVisibility(View.GONE);
                        titleView.setText(seek.getName());
                        iconView.setImageResource(R.drawable.fx_005mood);
                        break;
                    case -3:
                        adView.setVisibility(View.GONE);
                        titleView.setText(seek.getName());
                        iconView.setImageResource(R.drawable.fx_005share);
                        contentView.setText(seek.getSubtitle());
                        break;
                    case -4:
                        adView.setVisibility(View.GONE);
                        titleView.setText(seek.getName());
                        iconView.setImageResource(R.drawable.fx_005about);
                        // Shows the app version code after a v; for example, version code 12 gives
                        // v12.
                        contentView.setText(
                                String.format("v%s", PreferenceRepository.INSTANCE.getAppVersionCode()));
                        break;
                    default:
                        // 其他本地入口只显示标题
                        if (seek.getId() < 0) {
                            adView.setVisibility(View.GONE);
                            // A null URI clears the icon so that a recycled row does not keep an
                            // earlier entry's picture.
                            iconView.setImageURI((String) null);
                            titleView.setText(seek.getName());
                            break;
                        }
                        titleView.setText(seek.getName());
                        iconView.setImageURI(ImageUriUtils.buildUrl(seek.getLogo()));
                        // An empty subtitle leaves the text that was cleared at the start of bind.
                        if (!TextUtils.isEmpty(seek.getSubtitle())) {
                            contentView.setText(seek.getSubtitle());
                        }
                        // The banner is shown only when an ad image path is present; an entry
                        // without one hides it.
                        if (!TextUtils.isEmpty(seek.getAdImage())) {
                            adView.setVisibility(View.VISIBLE);
                            adView.setImageURI(ImageUriUtils.buildUrl(seek.getAdImage()));
                        } else {
                            adView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
    }

}
