/*
 * Pages a ViewPager through slider images, one page per SliderModel in sliderList. instantiateItem
 * inflates a page, loads its image, adds the page to the container and returns the page view
 * itself as the page key. isViewFromObject and destroyItem rely on that key. Tapping an image
 * opens the slide's link in a Custom Tab with the app's colors.
 */
package com.peldania.onlinegame.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.peldania.onlinegame.R;
import com.peldania.onlinegame.model.SliderModel;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {

    Context context;
    public ArrayList sliderList;

    public SliderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return sliderList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated view itself as the key for the
        // page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_slider, container, false);
        SimpleDraweeView imgSlider = view.findViewById(R.id.imgSlider);
        final SliderModel sliderModel = (SliderModel) sliderList.get(position);
        // An image value starting with "http" is used as a full URL. Anything else is treated as a
        // path and prefixed with the fixed server base.
        if (sliderModel.getImage().startsWith("http")) {
            imgSlider.setImageURI(sliderModel.getImage());
        } else {
            imgSlider.setImageURI("https://game-host.example/" + sliderModel.getImage());
        }
        imgSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slide with an empty link does nothing when tapped.
                if (!sliderModel.getLink().equals("")) {
                    Uri uri = Uri.parse(sliderModel.getLink());
                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    intentBuilder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                    CustomTabsIntent customTabsIntent = intentBuilder.build();
                    // Any exception from launching the tab is ignored, so the tap then does
                    // nothing.
                    try {
                        customTabsIntent.launchUrl(context, uri);
                    } catch (Exception e) {

                    }
                }
            }
        });
        // The page has to be added to the container here, because destroyItem later removes the
        // same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
