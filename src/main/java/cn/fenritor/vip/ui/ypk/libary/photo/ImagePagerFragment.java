/*
 * Shows the pictures at paths one per page in a ViewPager, opening at currentItem. The paths and
 * start index travel in the fragment arguments, so the fragment can be rebuilt from them. Each
 * page's ImageView is created when the pager asks for it, loaded by Glide and removed when the
 * pager drops it.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.fenritor.vip.ui.ypk.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures at paths full screen, one page each, opened at currentItem.
 */
public class ImagePagerFragment extends Fragment {

    /**
     * The list goes into the arguments as given; the arguments are read again in onCreateView.
     */
    public static ImagePagerFragment newInstance(ArrayList<String> paths, int currentItem) {
        Bundle args = new Bundle();
        args.putStringArrayList("paths", paths);
        args.putInt("current", currentItem);
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation; the adapter below keeps this list.
        final ArrayList<String> paths = getArguments().getStringArrayList("paths");
        ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.__picker_fragment_image_pager, container, false);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by their own ImageView, which instantiateItem returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                ImageView imageView = new ImageView(pager.getContext());
                // Glide is bound to this fragment, so loads stop when the fragment is destroyed.
                Glide.with(ImagePagerFragment.this).load(new File(paths.get(position))).into(imageView);
                // The pager shows only views added to it here; returning the view alone would
                // leave the page blank.
                pager.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }
        });
        // ViewPager clamps an index past the end to the last page.
        viewPager.setCurrentItem(getArguments().getInt("current"));
        return viewPager;
    }

    /**
     * Fades the pager out, then runs endAction.
     */
    public void runExitAnimation(Runnable endAction) {
        // getView is non-null only between onCreateView and onDestroyView, so call this only while
        // the pager is shown.
        getView().animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(200).withEndAction(endAction).start();
    }
}
