package tv.galvoria.pakistan.plugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;

import tv.galvoria.pakistan.R;

// One slide of a SliderLayout: the image with its description. Its image view joins
// imagesOnActivity, so that the activity clears it when it goes.
public class ImageSlider extends BaseSliderView {
    ArrayList imagesOnActivity;

    @SuppressWarnings("rawtypes")
    public ImageSlider(Context context, ArrayList imagesOnActivity) {
        super(context);
        this.imagesOnActivity = imagesOnActivity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.image_slider, null);
        ImageView imgSlide = (ImageView) view.findViewById(R.id.imgSlide);
        ((TextView) view.findViewById(R.id.txtSlideDescription)).setText(getDescription());
        imagesOnActivity.add(imgSlide);
        bindEventAndShow(view, imgSlide);
        return view;
    }
}
