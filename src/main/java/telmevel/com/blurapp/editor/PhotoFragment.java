/*
 * Full-screen pager over the images in ImageRepository.images, starting at the position passed to
 * newInstance, with buttons to open the current image in the gallery, share it, delete it or leave
 * for the studio. A page-change listener keeps photoPath and currentIndex on the shown page;
 * gallery and share read photoPath, while delete reads currentIndex. Deletion goes through the
 * inherited confirmation dialog, then reports request code 69 with RESULT_OK to the target
 * fragment and pops the activity's back stack.
 */
package telmevel.com.blurapp.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tklinksys.imageblur.R;

import telmevel.com.blurapp.custom.mobile.HackyViewPager;
import telmevel.com.blurapp.helper.FileUtils;
import telmevel.com.blurapp.util.ImageRepository;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends AlertDialogFragment implements View.OnClickListener {

  private HackyViewPager pager;
  private String photoPath;
  /**
   * currentIndex and photoPath are always set together, in onViewCreated and in onPageSelected, so
   * they describe the same page.
   */
  private int currentIndex = 0;
  private int position;

  /**
   * position must be a valid index into ImageRepository.images, because onViewCreated reads that
   * entry directly.
   */
  public static PhotoFragment newInstance(int position){
    PhotoFragment photoFragment = new PhotoFragment();
    photoFragment.position = position;

    return photoFragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    return inflater.inflate(R.layout.fragment_photo_view, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
    super.onViewCreated(view, savedInstanceState);
    setHasOptionsMenu(true);
    initViews();
    PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(getActivity());
    pager.setAdapter(photoPagerAdapter);
    // The page listener is added only after setCurrentItem, so the first page's path and index are
    // set by hand here.
    pager.setCurrentItem(position);
    photoPath = ImageRepository.images.get(position).getPath();
    currentIndex = position;

    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        photoPath = ImageRepository.images.get(position).getPath();
        currentIndex = position;
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void initViews(){
    pager = (HackyViewPager) getView().findViewById(R.id.view_pager);
    getView().findViewById(R.id.btn_preview_delete).setOnClickListener(this);
    getView().findViewById(R.id.btn_preview_gallery).setOnClickListener(this);
    getView().findViewById(R.id.btn_preview_share).setOnClickListener(this);
    getView().findViewById(R.id.btn_preview_exit).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.btn_preview_gallery :
        ImageRepository.openInGallery(getActivity(), new File(photoPath));
        break;
      case R.id.btn_preview_share :
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Shares a file Uri of the current image with any app that accepts an image type.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
        getActivity().startActivity(Intent.createChooser(share, "Share Image!"));
        break;
      case R.id.btn_preview_delete:
        showAlertDialog(getString(R.string.confirm),
            getString(R.string.delete_image),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Removes the image from the content resolver first and then deletes the file;
                // both steps look up the path through currentIndex.
                ImageRepository.deleteImage(getActivity().getContentResolver(), ImageRepository.images.get(
                        currentIndex).getPath());
                //////delete file
                FileUtils.deleteFile(getActivity(), ImageRepository.images.get(currentIndex).getPath());

                Intent intent = new Intent();
                // Calls the target fragment directly with an empty intent, so a target must have
                // been set with setTargetFragment before this fragment was shown.
                getTargetFragment().onActivityResult(69, Activity.RESULT_OK, intent);

                Toast.makeText(getActivity(), getString(R.string.delete_photo_success), Toast.LENGTH_SHORT).show();
                getActivity().getSupportFragmentManager().popBackStack();
              }
            },
            getString(R.string.yes),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            },
            getString(R.string.no));
        break;
      case R.id.btn_preview_exit:
        // Exit puts a new studio fragment in content_main instead of popping the back stack.
        getActivity().getSupportFragmentManager().
                beginTransaction().
                replace(R.id.content_main,StudioFragment.newInstance()).
                commit();
        break;
      default:
        break;

    }
  }

  /**
   * Builds one zoomable PhotoView per page on demand; its count is the repository size at the
   * moment the pager asks for it.
   */
  class PhotoPagerAdapter extends PagerAdapter {

    private Context context;

    public PhotoPagerAdapter (Context context){

      this.context = context;
    }

    @Override
    public int getCount() {
      return ImageRepository.images.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      // The page key returned by instantiateItem is the PhotoView itself, so matching a view to
      // its key is an identity check.
      return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){

      return addPhotoView(container,position);
    }

    public View addPhotoView(ViewGroup container, int position) {
      PhotoView photoView = new PhotoView(container.getContext());
      // Turns the stored path into a file URL for the image loader, which fills the view while the
      // page is already attached.
      ImageLoader.getInstance().displayImage("file:///" + ImageRepository.images.get(position).getPath(), photoView);
      // Each page view fills the whole pager in both directions.
      container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // object is the PhotoView that addPhotoView added to this container.
      container.removeView((View)object);
    }
  }
}
