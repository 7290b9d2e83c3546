/*
 * Runs one image request for a caller and hands the outcome back as its own activity result.
 * onCreate reads the takeType extra and starts the gallery picker, the multi-image picker or the
 * camera, each under its matching request code. onActivityResult then turns the reply into file
 * paths, puts them on the launching intent as "picturePath" or "picturePathList", sets RESULT_OK
 * and finishes. For the camera, the output path is fixed before launch in mCurrentPhotoPath, which
 * onSaveInstanceState keeps across recreation.
 */
package framework.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import framework.util.CommonUtil;

public class PhotoIntentActivity extends Activity {
	/**
	 * These request codes double as takeType values; onCreate acts on A, B and M, and
	 * onActivityResult matches on the same three.
	 */
	public static final int ACTION_TAKE_PHOTO_A = 1;
	public static final int ACTION_TAKE_PHOTO_B = 2;
	public static final int ACTION_TAKE_PHOTO_S = 3;
	public static final int ACTION_TAKE_PHOTO_M = 4;
	public static final int ACTION_TAKE_VIDEO = 5;

	public static final String ACTION_TAKE_TYPE = "takeType";
	public static final String MAX_COUNT = "max_count";
	public static final String IMAGE_COUNT = "image_count";

	private String mCurrentPhotoPath;
	private String file_dir = "";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a takeType extra the camera (B) is used, and file_dir stays null if its extra is
        // absent.
        int takeType = getIntent().getIntExtra(ACTION_TAKE_TYPE, ACTION_TAKE_PHOTO_B);
        file_dir = getIntent().getStringExtra("file_dir");
        // Recreated while the picker or camera was in front: its result is still to come.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            return;
        }

        if(takeType==ACTION_TAKE_PHOTO_A) {
            dispatchTakeAlbumPictureIntent();
        }else if(takeType==ACTION_TAKE_PHOTO_M) {
            dispatchTakeMultiPictureIntent();
        }else if(takeType==ACTION_TAKE_PHOTO_B) {
            dispatchTakePictureIntent(ACTION_TAKE_PHOTO_B);
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	//임시파일 만들기
	private File setUpPhotoFile() throws IOException {
		File f = CameraFileUtil.createImageFile(file_dir);
		// The camera result branch reads only this field, so recording it here is how that branch
		// learns where the photo was written.
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;	
	}
	
	// A picked document has no DATA column, so its bytes are copied to a file of our own.
	private String copyToFile(Uri uri) {
		// try-with-resources closes the stream on every exit; an IOException or a false copy
		// result yields null, which the caller stores as the path.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			File f = CameraFileUtil.createImageFile(file_dir);
			return CommonUtil.copyToFile(in, f) ? f.getAbsolutePath() : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	//pick from gallery
	private void dispatchTakeAlbumPictureIntent() {
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, ACTION_TAKE_PHOTO_A);
    }
	
    private void dispatchTakePictureIntent(int actionCode) {
    	Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	switch(actionCode) {
	    	case ACTION_TAKE_PHOTO_B:
	    		File f = null;
	    		try {
	    			f = setUpPhotoFile();
	    			mCurrentPhotoPath = f.getAbsolutePath();
	    			if (Build.VERSION.SDK_INT >= 24) { //android 7.0
	    				Uri photoURI = FileProvider.getUriForFile(this, getPackageName()+".provider", f); // Error가 나면 Authorities 와 String을 맞춰 주세요.
	    				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
	    			} else {
	    				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
	    			}
	    			
	    		} catch (IOException e) {
	    			e.printStackTrace();
	    			mCurrentPhotoPath = null;
	    		}
	    		break;
			default:
			break;
    	}
        // For any actionCode other than B the capture intent carries no EXTRA_OUTPUT.
        startActivityForResult(takePictureIntent, actionCode);
	}

	//multi image selection
	private void dispatchTakeMultiPictureIntent(){
	    // Below API 19, or if starting the chooser throws, the single gallery picker is used
	    // instead, so the reply arrives under code A and yields one picturePath rather than a
	    // list.
	    if (Build.VERSION.SDK_INT >= 19 ){
            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), ACTION_TAKE_PHOTO_M);
            }catch(Exception e){
                dispatchTakeAlbumPictureIntent();
            }
        }else {
            dispatchTakeAlbumPictureIntent();
        }
    }

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// CANCELED
		if(resultCode != RESULT_OK) {finish();
			return;
        }
		
		switch(requestCode) {
			case ACTION_TAKE_PHOTO_A: {
				if (resultCode == RESULT_OK) {
					// Unlike the multi-pick branch, this one reads the DATA column with no copy
					// fallback.
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					mCurrentPhotoPath = picturePath;
					cursor.close();

					// The launching intent is reused as the result, so the caller also gets back
					// every extra it sent, such as takeType.
					Intent intent = getIntent();
					intent.putExtra("picturePath", mCurrentPhotoPath);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}
			case ACTION_TAKE_PHOTO_M: {
			    if(resultCode == RESULT_OK){
			        String picturePath_full = "";
                    String picturePath= "";

			        // A multi-selection arrives as ClipData; a single pick from the same picker
			        // comes only through getData, handled in the else branch.
			        if(data.getClipData() !=null){
                        //추가하려는 이미지개수가 최대개수보다 크면 진행하지 않음.
                        ClipData mClipData = data.getClipData();
                        // The defaults of 30 and 0 apply when the extras are absent. Example: with
                        // a max of 10 and 7 already held, 3 more are allowed; picking 4 gives 11 >
                        // 10, so a toast shows and the picker reopens instead of returning.
                        int maxCount = getIntent().getIntExtra(MAX_COUNT, 30);
                        int imageCount = getIntent().getIntExtra(IMAGE_COUNT, 0);
                        if(mClipData.getItemCount() + imageCount > maxCount){
                            Toast.makeText(this, "최대 "+maxCount+"장만 선택 가능합니다", Toast.LENGTH_SHORT).show();
                            dispatchTakeMultiPictureIntent();
                        }else {
                            ArrayList<String> mArrayPath = new ArrayList<>();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                ClipData.Item mItem = mClipData.getItemAt(i);
                                Uri uri = mItem.getUri();

                                // 이미지 주소 가져오기
                                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                // A negative index means the provider has no DATA column; the
                                // bytes are then copied, and a failed copy adds null to the list.
                                picturePath_full = columnIndex < 0 ? copyToFile(uri) : cursor.getString(columnIndex);
                                cursor.close();
                                mArrayPath.add(picturePath_full);
                            }
                            Intent intent = getIntent();
                            intent.putStringArrayListExtra("picturePathList", mArrayPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }else{
			            Uri selectedImage = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = columnIndex < 0 ? copyToFile(selectedImage) : cursor.getString(columnIndex);
                        mCurrentPhotoPath = picturePath;
                        cursor.close();

                        Intent intent = getIntent();
                        intent.putExtra("picturePath", mCurrentPhotoPath);
						setResult(RESULT_OK, intent);
						finish();
                    }
                }
			    break;
            }
			// mCurrentPhotoPath was set before the camera started, or restored in onCreate after
			// recreation.
			case ACTION_TAKE_PHOTO_B: {
				if (resultCode == RESULT_OK) {
					Intent intent = getIntent();
					intent.putExtra("picturePath", mCurrentPhotoPath);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			}
			default:
			break;
		}								
	}
	
}
