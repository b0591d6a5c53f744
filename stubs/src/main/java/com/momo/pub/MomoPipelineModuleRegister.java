package com.momo.pub;

import android.content.Context;

import com.momo.pipline.MomoInterface.input.ISourceInput;
import com.momo.piplineext.config.LinkMicParameters;
import com.momo.pub.implement.input.EmptyInputPipline;
import com.momo.pub.implement.pusher.LinkMicPusherPipeline;
import com.momo.pub.implement.pusher.MomoPusherPipeline;
import com.momo.pub.momoInterface.input.IEmptyInputPipline;

/**
 * Stand-in for the SDK's pipeline module register: keeps one set of parameters, builds the
 * pushers on them and keeps what is registered and attached.
 */
public class MomoPipelineModuleRegister {

    public enum LinkType {
        AGORALINK, WEILALINK, TXLINK, MOMORTCLINK
    }

    public MomoPusherPipeline momoPusher;
    public LinkMicPusherPipeline linkMicPusher;
    public ISourceInput videoInput;
    public ISourceInput attachedAudioInput;

    private final Context mContext;
    private LinkMicParameters mParameters = new LinkMicParameters();
    // The microphone.
    private final ISourceInput mAudioInput = new ISourceInput() {
    };

    public MomoPipelineModuleRegister(Context context) {
        mContext = context;
    }

    public LinkMicParameters getParameters() {
        return mParameters;
    }

    public void setParameters(LinkMicParameters parameters) {
        mParameters = parameters;
    }

    public MomoPusherPipeline registerMomoPusher() {
        momoPusher = new MomoPusherPipeline(mContext, null, videoInput, mParameters, null);
        return momoPusher;
    }

    public LinkMicPusherPipeline registerLinkMicPusher(LinkType linkType, String appId) {
        linkMicPusher = new LinkMicPusherPipeline(mContext, mParameters, linkType, appId);
        return linkMicPusher;
    }

    public IEmptyInputPipline registerEmptyInput() {
        EmptyInputPipline input = new EmptyInputPipline();
        videoInput = input;
        return input;
    }

    public void unregisterInput(ISourceInput input) {
        if (videoInput == input) {
            videoInput = null;
        }
        if (attachedAudioInput == input) {
            attachedAudioInput = null;
        }
    }

    public ISourceInput getAudioAudioInput() {
        return mAudioInput;
    }

    public void attatchAudioInput(ISourceInput input) {
        attachedAudioInput = input;
    }
}
