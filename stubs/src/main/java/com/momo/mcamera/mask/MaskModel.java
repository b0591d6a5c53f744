package com.momo.mcamera.mask;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the render SDK's face mask: a model type and its stickers.
public class MaskModel {

    public Sticker spectrumSticker;

    private int mModelType;
    private final List<Sticker> mStickers = new ArrayList<>();

    public int getModelType() {
        return mModelType;
    }

    public void setModelType(int modelType) {
        mModelType = modelType;
    }

    public List<Sticker> getStickers() {
        return mStickers;
    }
}
