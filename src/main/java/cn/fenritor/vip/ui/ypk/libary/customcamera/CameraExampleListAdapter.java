/*
 * Feeds a RecyclerView with one row per CameraExample, showing its image resource and name,
 * followed by one fixed trailing row that lists supported ticket and invoice types in a scrollable
 * text view. getItemViewType gives the position equal to the list size the trailing type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills whichever holder it
 * receives. refreshView swaps in a caller's list only when that list has entries.
 */
package cn.fenritor.vip.ui.ypk.libary.customcamera;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.fenritor.vip.ui.ypk.R;

import java.util.ArrayList;

public class CameraExampleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type of the trailing row; every other position uses the default type 0 returned by the
     * superclass.
     */
    private static final int TYPE_LAST_ITEM = 1111;
    private ArrayList<CameraExample> list = new ArrayList<CameraExample>();
    public Context context;

    public CameraExampleListAdapter(Context context) {
        this.context = context;
    }
    /**
     * A null or empty argument leaves the current list in place; otherwise the adapter keeps the
     * caller's list object itself, not a copy.
     */
    public void refreshView(ArrayList<CameraExample> pictureList) {
        if (pictureList != null && !pictureList.isEmpty()) {
            list = pictureList;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        if (viewtype == TYPE_LAST_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.camera_example_list_last_item_adapter, null);
            return new ViewText(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.camera_example_list_adapter, null);
            return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
        if (vholder instanceof ViewHolder) {
            if (null!=list&&!list.isEmpty()) {
                ((ViewHolder)vholder).picture_img.setImageResource(list.get(position).getRid());
                ((ViewHolder)vholder).picture_tv.setText(list.get(position).getName());
            }
        }else if (vholder instanceof ViewText)  {
            ((ViewText)vholder).lastItem.setText("行程单\n火车票\n增值税专用发票（纸质+电子）\n增值税普通发票（纸质+电子）\n增值税普通发票（卷式）\n区块链电子发票\n通用（电子）发票\n出租车票\n汽车票\n船票\n路桥费发票\n定额发票\n货物运输业增值税专用发票\n机打发票\n机动车销售统一发票\n停车费发票\n商户小票\n销货清单\n......");
            ((ViewText)vholder).lastItem.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the trailing row: three examples give a count of 4, with positions 0
        // to 2 as examples and 3 as the trailing row.
        return list == null ? 0 : list.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The trailing row sits at index list.size(), just past the last example.
        if ((list != null && position == list.size())||(list == null && position == 0)) {
            return TYPE_LAST_ITEM;
        }
        return super.getItemViewType(position);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture_img;
        TextView picture_tv;
        public ViewHolder(View v) {
            super(v);

            picture_img  = v.findViewById(R.id.picture_img);
            picture_tv  = v.findViewById(R.id.picture_tv);
        }
    }

    class ViewText extends RecyclerView.ViewHolder {
        TextView lastItem;
        public ViewText(View v) {
            super(v);
            lastItem  = (TextView) v.findViewById(R.id.last_item_tv);
        }
    }
}
