package com.talvetra.cvcenter;

import android.content.Context;

import com.talvetra.resdownloader.utils.SDKConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the SDK's CV model center. Nothing is downloaded here: a model's files are the
 * ones found under the app's files folder, in cvcenter/<appid>/<model>/.
 */
public class CVCenter {
    private static final CVCenter sInstance = new CVCenter();

    private File mModelRoot;

    public static CVCenter getInstance() {
        return sInstance;
    }

    public void init(Context context, SDKConfig config) {
        mModelRoot = new File(context.getFilesDir(), "cvcenter/" + config.getAppId());
    }

    /**
     * The model's file paths in name order; empty before init or when the model is not there.
     */
    public List<String> getModelFiles(String model) {
        List<String> paths = new ArrayList<>();
        File[] files = mModelRoot == null ? null : new File(mModelRoot, model).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }
}
