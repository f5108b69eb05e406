/*
 * Shows image files as rows with a circular thumbnail, name, size and a slice of the name, and
 * lets the user toggle each ImageItem's selected flag. Selection lives on the ImageItem objects in
 * the given list, not in the holders, so a recycled row is redrawn from its item. Each bind and
 * each toggle runs animateSelection, which plays a pair of flip animators between the thumbnail
 * and the choose icon. A single editMode flag, shared by all rows, decides whether a plain tap
 * reaches the click listener.
 */
package telmevel.com.blurapp.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tklinksys.imageblur.R;

import de.hdodenhof.circleimageview.CircleImageView;

import telmevel.com.blurapp.util.ImageItem;
import telmevel.com.blurapp.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class StudioAdapter  extends RecyclerView.Adapter<StudioAdapter.StudioViewHolder> {

    private boolean editMode;
    public interface OnStudioActionListener {
        void onItemSelected(ImageItem item);
        void onItemDeselected(ImageItem item);
    }

    public interface OnStudioItemClickListener {
        void onItemClick(int position);
    }

    private Context context = null;
    private List<ImageItem> items = new ArrayList<>();
    private OnStudioActionListener actionListener = null;
    private OnStudioItemClickListener clickListener = null;

    public StudioAdapter(Context context, List<ImageItem> items) {
        this.context = context;
        this.items = items;
    }

    public StudioAdapter setClickListener(OnStudioItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public StudioAdapter setActionListener(OnStudioActionListener listener) {
        this.actionListener = listener;
        return this;
    }

    @Override
    public StudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_studio_item, parent, false);
        return new StudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StudioViewHolder holder, final int position) {
        final ImageItem item = items.get(position);
        ImageLoader.getInstance().displayImage("file:///" + item.getPath(), holder.studioImage);
        holder.nameText.setText(item.getName());
        holder.sizeText.setText(item.getSize()/1024 + " KB");
        // Needs a name of at least 15 characters: substring(5, 15) takes characters 5 to 14, and a
        // shorter name throws StringIndexOutOfBoundsException while binding.
        holder.dateText.setText(item.getName().substring(5, 15));

        // Both branches make the same call; animateSelection reads isSelected itself, so every
        // bind replays the animation for the item's current state, and only the log text differs.
        if(item.isSelected()){
            animateSelection(item, holder);
            Logger.log("cccc = 1" + ", position = " + position);
        }
        else {
            animateSelection(item, holder);
            Logger.log("cccc = 2" + ", position = " + position);
        }

        holder.flipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // The item is reported to onItemDeselected before its flag is flipped,
                    // whatever its state was.
                    actionListener.onItemDeselected(item);
                }
                item.setSelected(!item.isSelected());
                animateSelection(item, holder);
            }
        });


        holder.itemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tap row 2 with editMode false, and onItemClick(2) runs while editMode
                // becomes true; tap row 4, and only editMode is cleared; tap row 4 again, and
                // onItemClick(4) runs.
                if(!editMode) {
                    if (clickListener != null) {
                        clickListener.onItemClick(position);
                    }
                    editMode = true;
                }
                else{
                    editMode = false;
                    Logger.log("mCheckOnClick", "" + editMode);
                }

            }
        });

        holder.itemButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press sets editMode and reports the item to onItemSelected before its
                // flag is toggled.
                editMode = true;
                if(actionListener != null) {
                    actionListener.onItemSelected(item);
                }
                item.setSelected(!item.isSelected());
                animateSelection(item, holder);
                // Returning false leaves the long press unconsumed, so the view's click listener
                // can still run when the press ends.
                return false;
            }
        });



    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class StudioViewHolder extends  RecyclerView.ViewHolder{
        LinearLayoutCompat itemButton;
        CircleImageView studioImage;
        CircleImageView chooseIcon;
        RelativeLayout flipLayout;
        TextView nameText;
        TextView sizeText;
        TextView dateText;


        public StudioViewHolder(View itemView) {
            super(itemView);
            // The casts require these ids in my_studio_item to be the declared view types.
            chooseIcon = (CircleImageView) itemView.findViewById(R.id.img_choose);
            studioImage = (CircleImageView) itemView.findViewById(R.id.img_studio);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            sizeText = (TextView) itemView.findViewById(R.id.tv_size);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            flipLayout = (RelativeLayout) itemView.findViewById(R.id.btn_flip);
            itemButton = (LinearLayoutCompat) itemView.findViewById(R.id.btn_item_studio);
        }
    }



    private void animateSelection(ImageItem item, StudioViewHolder holder){
        // Two fresh animator sets are inflated on each call, so every call gets its own instances
        // to retarget.
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context.getApplicationContext(), R.animator.flight_right_out);
        AnimatorSet animatorSetFlip = (AnimatorSet) AnimatorInflater.loadAnimator(context.getApplicationContext(), R.animator.flight_left_in);
        // When the item is selected, the right-out set runs on the thumbnail and the left-in set
        // on the choose icon; when it is deselected, the targets are swapped, so the two views
        // trade places the other way.
        if(item.isSelected()) {
            animatorSet.setTarget(holder.studioImage);
            animatorSetFlip.setTarget(holder.chooseIcon);
            animatorSet.start();
            animatorSetFlip.start();
        }
        else{
            animatorSet.setTarget(holder.chooseIcon);
            animatorSetFlip.setTarget(holder.studioImage);

            animatorSet.start();
            animatorSetFlip.start();
        }
    }
}
