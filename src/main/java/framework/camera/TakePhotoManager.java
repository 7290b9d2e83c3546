package framework.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import framework.util.CommonUtil;
import framework.util.PermissionManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Keeps the list of chosen photo paths for a host activity and starts PhotoIntentActivity on its
 * behalf. dispatchTakePictureIntent passes the take type, the count limit and the current list
 * size, so the picker can refuse a selection that would push the total past maxCount. The reply
 * goes to the host's onActivityResult under the given request code, and the list changes only
 * through the add, remove and clear methods. getUploadImageDegreeBitmap writes a scaled, upright
 * JPEG copy using maxSize and maxQuality, and deleteUploadImageFile removes such a copy.
 */
public class TakePhotoManager {
    public static final int RESULT_PIC = 10000;
    public static final int RESULT_MULTI_PIC = 20000;
    private ArrayList<String> takePhotos = new ArrayList<String>();
    private Activity activity = null;

    /**
     * Size limit handed to CameraBitmap.decodeImageFile; maxQuality is the JPEG quality (0 to 100)
     * and maxCount the total the list may reach through the picker.
     */
    private int maxSize = 360;
    private int maxQuality = 90;
    private int maxCount = 10;
    private String deleteTempImageYn = "Y";

    public TakePhotoManager(Activity mActivity){
        activity = mActivity;
    }

    public void addTakePhoto(String mTakePhoto){
        takePhotos.add(mTakePhoto);
    }

    public void addAllTakePhoto(ArrayList<String> mTakePhoto){
        takePhotos.addAll(mTakePhoto);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect this manager's state.
     */
    public ArrayList<String> getTakePhoto(){
        return takePhotos;
    }

    public void dispatchTakePictureIntent(int takeType, int requestCode) {
        Intent intent = new Intent(activity, PhotoIntentActivity.class);
        intent.putExtra(PhotoIntentActivity.ACTION_TAKE_TYPE, takeType);
        intent.putExtra(PhotoIntentActivity.MAX_COUNT,maxCount);
        // PhotoIntentActivity adds the new selection to this count before comparing it with
        // maxCount.
        intent.putExtra(PhotoIntentActivity.IMAGE_COUNT,takePhotos.size());
        // The package name is passed to CameraFileUtil when the activity creates its own image
        // files.
        intent.putExtra("file_dir", activity.getPackageName());
        activity.startActivityForResult(intent, requestCode);
    }

    public void setMaxSize(int maxSize){
        this.maxSize = maxSize;
    }

    public void setMaxSize(int maxSize, int maxQuality){
        this.maxSize = maxSize;
        this.maxQuality = maxQuality;
    }

    public void setDeleteTempImageYn(String deleteTempImageYn){
        this.deleteTempImageYn = deleteTempImageYn;
    }

    public void setMaxCount(int maxCount){
        this.maxCount = maxCount;
    }

    public void showTakePhotoAlert() {
        int permissionRead = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        int permissionWrite = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int permissionCamera = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA);

        // The dialog appears only if PermissionManager.verifyPermissions accepts the three check
        // results; otherwise all three permissions are requested, and nothing here reopens the
        // dialog after the user answers.
        boolean picture_upload_yn = PermissionManager.verifyPermissions(permissionRead, permissionWrite, permissionCamera);

        if(picture_upload_yn){
            final CharSequence[] items = {"사진촬영","앨범에서 선택","취소" };

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    //사진선택alert
                    if(item==0) {
                        dispatchTakePictureIntent(PhotoIntentActivity.ACTION_TAKE_PHOTO_B, RESULT_PIC);
                    }else if(item==1) {
                        dispatchTakePictureIntent(PhotoIntentActivity.ACTION_TAKE_PHOTO_A, RESULT_PIC);
                    }

                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.show();
        }else{
            CommonUtil.showToast(activity, "권한이 필요합니다.", Toast.LENGTH_SHORT);
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    PermissionManager.REQUEST_EXTERNAL_STORAGE);
        }
    }

    public void removePhoto(int loc){
        try {
            // The size check skips an empty list; an out-of-range index on a non-empty list
            // throws, is caught and logged, and the list is left unchanged.
            if(takePhotos.size()>0){
                takePhotos.remove(loc);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void clearTakePhotos(){
        if(takePhotos!=null) takePhotos.clear();
    }

    /**
     * Writes a downscaled, rotation-corrected JPEG copy and returns its path. It returns "" if the
     * copy could not be made, for example when the source does not decode.
     */
    public String getUploadImageDegreeBitmap(String mCurrentPhotoPath) {
        String createImagePath = "";

        try {
            createImagePath = CameraFileUtil.createImageFilePath( activity.getPackageName());
            File mCurrentFile = new File(createImagePath);
            int degree = CameraBitmap.getDegreeForPath(mCurrentPhotoPath);
            Bitmap bitmap = CameraBitmap.decodeImageFile(activity, maxSize, new File(mCurrentPhotoPath));

            Matrix matrix = new Matrix();
            // createBitmap fits its output to the transformed bounds, so the pivot does not shift
            // the result; a 90-degree turn of a 360x270 bitmap yields 270x360.
            matrix.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());

            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

            mCurrentFile.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mCurrentFile));
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
            rotateBitmap.recycle();
        }catch(Exception ex){
            ex.printStackTrace();
            createImagePath = "";
        }
        return createImagePath;
    }

    /**
     * Static, so it can be called without a manager instance; a path that does not exist is
     * skipped, and any exception is only logged.
     */
    public static void deleteUploadImageFile( String createImagePath) {
        try {
            File file = new File(createImagePath);
            if(file.exists()){
                file.delete();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
