/*
 * Shows a saved image whose file path arrives in the save_img_file_path extra, with exit, home,
 * open-in-gallery, share and delete actions. onCreate binds the views, reads the path and then
 * loads the preview, so imageFile is set before any click handler that uses it can run. Delete
 * asks for confirmation, removes the image through ImageRepository and FileUtils, shows a toast
 * and closes. A pick result resolves a content Uri to a file path and opens that file in a viewer.
 */
package telmevel.com.blurapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.MainActivity;
import telmevel.com.blurapp.helper.FileUtils;
import telmevel.com.blurapp.util.ImageRepository;
import telmevel.com.blurapp.util.Logger;

import java.io.File;

public class SaveImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult for a picked image.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1234;
    private ImageView previewImage;
    private LinearLayoutCompat shareButton;
    private LinearLayoutCompat  deleteButton;
    private File imageFile;
    private String imagePath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes ahead of the
        // layout.
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bindViews();
        // getExtras() must not be null here, and the path must be read before showPreview, which
        // builds the File from it.
        imagePath = getIntent()
                .getExtras()
                .getString("save_img_file_path");
        showPreview();
    }

    private void bindViews() {
        previewImage = (ImageView) findViewById(R.id.iv_photo_save);
        shareButton = (LinearLayoutCompat) findViewById(R.id.ib_share);
        deleteButton = (LinearLayoutCompat) findViewById(R.id.ib_del);
        findViewById(R.id.btn_save_exit).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
    }

    private void showPreview() {
        if (getIntent() != null) {
            // new File throws on a null path, so the extra is required for the screen to open.
            imageFile = new File(imagePath);
            Logger.log("nguuuuu " + imageFile.getPath() + "\n " + Uri.fromFile(imageFile).toString());
            ImageLoader.getInstance().displayImage("file:///" + imageFile.getPath(),
                    previewImage);
        }

        // The view has not been laid out yet in onCreate, so the logged width and height are
        // normally 0.
        Logger.log("mIvSavedPhoto",
                "mIvSavedPhoto  " + previewImage.getWidth() + "  " + previewImage.getHeight());

        // Share and delete listeners are attached after imageFile is built, since both handlers
        // use imageFile or imagePath.
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void openInGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with an image MIME type lets any installed viewer open the saved file.
        intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            // Reads the DATA column, the file path the media store keeps for the picked image,
            // from the first row of the query.
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(picturePath)), "image/*");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.log("onBackPressed SaveAc");
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_exit:
                finish();
                break;
            case R.id.btn_home:
                Intent i = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                // MainActivity starts as the only screen and back cannot return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                break;
            case R.id.btn_gallery:
                openInGallery();
                break;
            case R.id.ib_share:
                // forSharing converts the file Uri before it is handed to the share call.
                ImageRepository.shareImage(SaveImageActivity.this,
                        ImageRepository.forSharing(Uri.fromFile(imageFile)),
                        true);
                break;
            case R.id.ib_del:
                showAlertDialog(getString(R.string.confirm),
                        getString(R.string.dialog_message),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The image is removed through the content resolver and from disk,
                                // then the activity closes because its preview no longer exists.
                                ImageRepository.deleteImage(getContentResolver(),
                                        imagePath);
                                FileUtils.deleteFile(SaveImageActivity.this, imagePath);
                                com.lorrono.toasts.ToastHelper.showColored(SaveImageActivity.this, getString(R.string.delete_photo_success),
                                        getResources().getColor(R.color.colortxtbg)).show();
                                finish();

                            }
                        }, getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, getString(R.string.no));
                break;
            default:
                break;
        }
    }
}
