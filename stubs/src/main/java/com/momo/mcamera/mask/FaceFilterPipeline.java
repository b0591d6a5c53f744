package com.momo.mcamera.mask;

import com.core.glcore.cv.FaceDetectInterface;
import com.core.glcore.cv.MMCVInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

// Stand-in for the render SDK's filter group: no GL, a frame's texture goes through the group's
// filters in order, then through the terminal filters; the last one's texture is the output.
public class FaceFilterPipeline extends BasicFilter implements FaceDetectInterface {

    private final Object mLock = new Object();
    private final List<BasicFilter> mFilters = new CopyOnWriteArrayList<>();
    private final List<BasicFilter> mTerminalFilters = new CopyOnWriteArrayList<>();

    public void constructGroupFilter(List<BasicFilter> filters) {
        mFilters.clear();
        mFilters.addAll(filters);
    }

    public void destructGroupFilter() {
        mFilters.clear();
    }

    public void addTerminalFilter(BasicFilter filter) {
        mTerminalFilters.add(filter);
    }

    public void removeDstFilter(BasicFilter filter) {
        mTerminalFilters.remove(filter);
    }

    public boolean resetFilter(BasicFilter oldFilter, BasicFilter newFilter) {
        synchronized (mLock) {
            int index = mFilters.indexOf(oldFilter);
            if (index >= 0) {
                mFilters.set(index, newFilter);
                return true;
            }
            index = mTerminalFilters.indexOf(oldFilter);
            if (index >= 0) {
                mTerminalFilters.set(index, newFilter);
                return true;
            }
            return false;
        }
    }

    public Object getLockObject() {
        return mLock;
    }

    public List<BasicFilter> getFilters() {
        return mFilters;
    }

    // With no terminal filter added, the group's last filter ends the chain.
    public List<BasicFilter> getTerminalFilters() {
        if (mTerminalFilters.isEmpty() && !mFilters.isEmpty()) {
            return Collections.singletonList(mFilters.get(mFilters.size() - 1));
        }
        return mTerminalFilters;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        synchronized (mLock) {
            for (BasicFilter filter : mFilters) {
                filter.newTextureReady(texture, source, newData);
                texture = filter.getTextOutID();
                source = filter;
            }
            for (BasicFilter filter : mTerminalFilters) {
                filter.newTextureReady(texture, source, newData);
                texture = filter.getTextOutID();
                source = filter;
            }
            super.newTextureReady(texture, source, newData);
        }
    }

    @Override
    public void setMMCVInfo(MMCVInfo info) {
        for (BasicFilter filter : mFilters) {
            if (filter instanceof FaceDetectInterface) {
                ((FaceDetectInterface) filter).setMMCVInfo(info);
            }
        }
    }

    @Override
    public void destroy() {
        for (BasicFilter filter : mFilters) {
            filter.destroy();
        }
        for (BasicFilter filter : mTerminalFilters) {
            filter.destroy();
        }
        super.destroy();
    }
}
