package com.talvetra.momomediaext;

import com.talvetra.cvcenter.CVCenter;

import java.util.List;

/**
 * Asks CVCenter for each CV model's local files and tells the listener, by model type, whether
 * the model can be used. Only the face-detect model hands its file paths on.
 */
public class CVCenterModelLoader {
    public static final int TYPE_SEGMENT = 0;
    public static final int TYPE_BODY_LAND = 1;
    public static final int TYPE_GESTURE = 2;
    public static final int TYPE_FACE_DETECT = 3;

    public interface CVCenterModelLoadeListener {
        void onCVFaceLoadFinish(int type, List<String> result);

        void onCVLoadFinish(int type);

        void onCVLoadError(int type);
    }

    private CVCenterModelLoadeListener mListener;

    public CVCenterModelLoader(CVCenterModelLoadeListener listener) {
        mListener = listener;
    }

    public void loadSegmentModel() {
        loadModel(TYPE_SEGMENT, "segment");
    }

    public void loadBodyLandModel() {
        loadModel(TYPE_BODY_LAND, "body_land");
    }

    public void loadFaceDetectModel() {
        loadModel(TYPE_FACE_DETECT, "face_detect");
    }

    public void loadGestureModel() {
        loadModel(TYPE_GESTURE, "gesture");
    }

    private void loadModel(int type, String model) {
        List<String> files = CVCenter.getInstance().getModelFiles(model);
        if (files.isEmpty()) {
            mListener.onCVLoadError(type);
        } else if (type == TYPE_FACE_DETECT) {
            mListener.onCVFaceLoadFinish(type, files);
        } else {
            mListener.onCVLoadFinish(type);
        }
    }
}
