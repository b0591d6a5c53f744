package project.android.imageprocessing.input;

// Stand-in for the GL render library's texture output renderer: no GL here, it only keeps the id
// of the texture it last put out.
public abstract class GLTextureOutputRenderer {

    protected int mTextureOut;

    public int getTextOutID() {
        return mTextureOut;
    }
}
