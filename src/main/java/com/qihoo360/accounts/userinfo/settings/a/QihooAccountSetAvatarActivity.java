/*
 * Lets the user replace their avatar. Picking the camera or album option in the two-option dialog
 * starts the first step. The camera writes to a fixed file, while the album returns a picked
 * image. Either image is cropped to a 150x150 square into a second fixed file. The crop result
 * triggers an upload of that file with the Q/T cookies. The request codes chain these steps
 * through onActivityResult, and mImageUri and mCropImageUri carry state between them. On upload
 * success, the new avatar URL and the cookies returned with it are passed back to the caller.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.qihoo360.accounts.api.auth.ModifyUserHeadShot;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;
import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.tools.PhotoUtils;
import com.qihoo360.accounts.userinfo.settings.tools.SDCardUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * <p/>
 * 更换头像
 */

public class QihooAccountSetAvatarActivity extends TwoOptionsDialogActivity {

    /**
     * Appended to the package name to form the FileProvider authority, so it must match the
     * provider authority declared for this app.
     */
    private final String FILEPROVIDER_AUTHORITIES = ".quc.settings.fileprovider";

    private static final String TAG = "QihooAccountSetAvatarActivity";
    /**
     * The three request codes stand for the steps of one chain: capture or pick, then crop, then
     * upload.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;    //拍照
    private static final int CODE_GALLERY_REQUEST = 0xa0;    //相册
    private static final int CODE_RESULT_REQUEST = 0xa2;    //截图
    /**
     * Both files sit at the root of external storage with fixed names, so each attempt overwrites
     * the previous capture and crop.
     */
    private File mFileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File mFileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private Uri mImageUri;
    private Uri mCropImageUri;
    /**
     * The crop output size in pixels; the crop is also given a 1:1 aspect ratio.
     */
    private static final int OUTPUT_X = 150;
    private static final int OUTPUT_Y = 150;

    private String mQ;
    private String mT;

    private AccountCustomDialog mLoadingDialog;
    private ModifyUserHeadShot mModifyHead;

    private final AccountCustomDialog.ITimeoutListener mLoadingTimeOutListener
            = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * @param activity  activity
     * @param q  Q cookie
     * @param T  T cookie
     * @param requestCode
     */
    public static void launch(Activity activity, String q, String T,int requestCode) {
        Intent intent = new Intent(activity, QihooAccountSetAvatarActivity.class);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", T);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        initDataFromBundle(extras);

        // The upload listener is created once, and every upload reports to it. On error, the
        // dialog closes and the activity stays open so the user can try again.
        mModifyHead = new ModifyUserHeadShot(this, ClientAuthKey.getInstance(),
                new IUploadHeadShotListener() {
                    @Override
                    public void onUploadSuccess(String url, String q, String t) {

                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        ToastManager.getInstance().showToast(mContext,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_avatar_upload_success));

                        Intent intent = new Intent();
                        // Along with the URL, the Q/T values delivered by the upload callback go
                        // back to the caller under the setting-specific keys.
                        intent.putExtra("qihoo_accounts_setting_new_avatar",url);
                        intent.putExtra("qihoo_accounts_setting_q",q);
                        intent.putExtra("qihoo_accounts_setting_t",t);
                        exitForSuccess(intent);
                    }

                    @Override
                    public void onUploadError(int tag, int errNo, String errMsg) {
                        CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoadingDialog);
                        ToastManager.getInstance().showToast(mContext, errMsg);
                    }
                });
    }

    private void initDataFromBundle(Bundle bundle){
        if (bundle != null){
            mQ = bundle.getString("qihoo_account_q");
            mT = bundle.getString("qihoo_account_t");
        }
    }

    @Override
    protected int getDialogTitleResId() {
        return R.string.qihoo_accounts_setting_avatar_title;
    }

    @Override
    protected int getOptionOneResId() {
        return R.string.qihoo_accounts_setting_avatar_from_camera;
    }

    @Override
    protected int getOptionTwoResId() {
        return R.string.qihoo_accounts_setting_avatar_from_album;
    }

    @Override
    protected void onOptionOneClicked() {
        // The permission check runs first, so the storage check and camera launch only happen with
        // both permissions granted.
        if (checkCameraPermission()){
            if (SDCardUtils.hasSdcard()) {
                mImageUri = Uri.fromFile(mFileUri);
                if (Build.VERSION.SDK_INT >= 24) {
                    mImageUri = FileProvider.getUriForFile(this,getApplication().getPackageName() + FILEPROVIDER_AUTHORITIES,mFileUri);
                }
                // The camera writes to mImageUri, which is kept in a field because the camera step
                // of onActivityResult crops from it rather than from the result intent.
                PhotoUtils.takePicture(this, mImageUri, CODE_CAMERA_REQUEST);
            } else {
                ToastManager.getInstance().showToast(this,
                        getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_no_sdcard));
            }
        }
    }


    private boolean checkCameraPermission(){
        // Below API 23 there are no runtime permissions, so install-time grants are enough.
        if (Build.VERSION.SDK_INT < 23){
            return true;
        }

        int permissionCheck = ContextCompat.checkSelfPermission(QihooAccountSetAvatarActivity.this, Manifest.permission.CAMERA);
        int writeCheck = ContextCompat.checkSelfPermission(QihooAccountSetAvatarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both camera and external-storage write access are required; when either is missing, the
        // method only shows a toast and does not ask for the permission.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED
                || writeCheck != PackageManager.PERMISSION_GRANTED) {
            ToastManager.getInstance().showToast(this,
                    getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_camera_permission));
            return false;
        }
        return true;
    }

    @Override
    protected void onOptionTwoClicked() {
        // The album step's result arrives under CODE_GALLERY_REQUEST.
        PhotoUtils.openPic(this,CODE_GALLERY_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled steps are ignored, which ends the chain without a message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    if (SDCardUtils.hasSdcard()) {
                        mCropImageUri = Uri.fromFile(mFileCropUri);
                        // The picked content Uri is turned into a file path and back into a Uri,
                        // so it can be wrapped by the FileProvider on API 24 and above.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= 24) {
                            newUri = FileProvider.getUriForFile(
                                    this,
                                    getApplication().getPackageName() + FILEPROVIDER_AUTHORITIES,
                                    new File(newUri.getPath()));
                        }
                        // The crop reads newUri and writes to the crop file. Its completion comes
                        // back as CODE_RESULT_REQUEST.
                        PhotoUtils.cropImageUri(this, newUri, mCropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    } else {
                        ToastManager.getInstance().showToast(this,
                                getStringByResourceUtils(R.string.qihoo_accounts_setting_toast_no_sdcard));
                    }

                    break;
                case CODE_CAMERA_REQUEST:
                    mCropImageUri = Uri.fromFile(mFileCropUri);
                    // The camera branch skips the storage check, because onOptionOneClicked
                    // already made it before launching the camera.
                    PhotoUtils.cropImageUri(this, mImageUri, mCropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST:
                    // The crop step has finished writing mFileCropUri, which the upload reads.
                    uploadUserHeadShot();
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadUserHeadShot(){
        DataInputStream dis = null;
        try {
            FileInputStream fis = new FileInputStream(mFileCropUri);
            dis = new DataInputStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading dialog is shown before the request, and both upload callbacks close it.
        mLoadingDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 13,
                mLoadingTimeOutListener);

        mModifyHead.request(mQ, mT, "q", dis, "jpeg");
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog left open, so it does not outlive the activity's window.
        CloseDialogUtil.closeDialogsOnDestroy(mLoadingDialog);
        super.onDestroy();
    }
}
