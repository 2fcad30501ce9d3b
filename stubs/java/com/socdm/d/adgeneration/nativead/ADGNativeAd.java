package com.socdm.d.adgeneration.nativead;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.socdm.d.adgeneration.ADGListener;

/**
 * Stand-in for the AdGeneration SDK's ADGNativeAd, not the real SDK: parts made from the location
 * id; the images are two solid placeholder PNGs shipped beside this class (stubs/resources), so
 * loading them makes no network call. A tap on a view given to
 * setClickEvent logs "click <locationId>" under "AdGeneration" and reports onClickAd().
 */
public class ADGNativeAd {

    public static class Title {
        private final String text;

        Title(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class Data {
        private final String value;

        Data(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String locationId;
    private final ADGListener listener;

    public ADGNativeAd(String locationId, ADGListener listener) {
        this.locationId = locationId;
        this.listener = listener;
    }

    public Title getTitle() {
        return new Title("Title " + locationId);
    }

    public Data getDesc() {
        return new Data("Description " + locationId);
    }

    public Image getMainImage() {
        return new Image(ADGNativeAd.class.getResource("main.png").toString());
    }

    public Image getIconImage() {
        return new Image(ADGNativeAd.class.getResource("icon.png").toString());
    }

    public Data getCtatext() {
        return new Data("CTA " + locationId);
    }

    public void setClickEvent(View view) {
        setClickEvent(view.getContext(), view, null);
    }

    // the caller passes no click listener (null)
    public void setClickEvent(Context context, View view, View.OnClickListener clickListener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AdGeneration", "click " + locationId);
                listener.onClickAd();
            }
        });
    }
}
