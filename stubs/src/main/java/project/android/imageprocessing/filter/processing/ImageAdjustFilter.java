package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the GL render library's sharpen/saturation/contrast filter: keeps its settings.
public class ImageAdjustFilter extends BasicFilter {

    public boolean enable;
    public float sharpening;
    public float saturation;
    public float contrast;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setSharpening(float sharpening) {
        this.sharpening = sharpening;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
