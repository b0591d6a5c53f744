package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

// Stand-in for the GL render library's base filter: no GL, a frame's texture passes through, so
// getTextOutID gives the last texture handed in.
public class BasicFilter extends GLTextureOutputRenderer {

    public boolean destroyed;

    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        mTextureOut = texture;
    }

    public void destroy() {
        destroyed = true;
        mTextureOut = 0;
    }
}
