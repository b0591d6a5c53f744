/*
 * Tests MMLiveRTMP's two ways of pushing. With a register and a user config, startPush copies the
 * MMLiveMediaConfig into a new MomoPusherPipeline, attaches the register's audio input and starts
 * recording until stopPush. With ready-made MRRecordParameters passed to the constructor,
 * startPush(null) starts the pipeline with those parameters.
 */
package com.talvetra.momomediaext;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.momo.pipline.config.MRRecordParameters;
import com.momo.pub.MomoPipelineModuleRegister;
import com.momo.pub.implement.pusher.MomoPusherPipeline;
import com.talvetra.momomediaext.utils.MMLiveMediaConfig;
import com.talvetra.momomediaext.utils.MMLiveUserConfig;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MMLiveRTMPTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void pushThroughRegisterRecordsWithAudioAndLogsThenStops() {
        MomoPipelineModuleRegister register = new MomoPipelineModuleRegister(mContext);
        MMLiveUserConfig user = new MMLiveUserConfig();
        user.appid = "app";
        MMLiveRTMP rtmp = new MMLiveRTMP(register, user);
        MMLiveMediaConfig media = new MMLiveMediaConfig();
        media.encodeWidth = 360;
        media.audioSampleRate = 44100;
        media.url = "rtmp://host/live";
        rtmp.startPush(media);
        MomoPusherPipeline pusher = register.momoPusher;
        // encodeWidth is copied directly, the sample rate goes into audioRecoderSampleRate and the
        // url into mRtmpPath.
        assertEquals(asList(360, 44100, "rtmp://host/live"), asList(pusher.parameters.encodeWidth,
                pusher.parameters.audioRecoderSampleRate, pusher.parameters.mRtmpPath));
        // The audio input attached is the register's own, the very same object.
        assertSame(register.getAudioAudioInput(), register.attachedAudioInput);
        assertEquals("app", pusher.logUpload.appid);
        assertTrue(pusher.recording);
        rtmp.enableStreamReplace(true);
        assertTrue(pusher.replaceStream);
        // stopPush ends recording on the same pipeline that startPush created.
        rtmp.stopPush();
        assertFalse(pusher.recording);
    }

    @Test
    public void pushBuiltByPipelineConstructorStartsOnStartPush() throws Exception {
        MRRecordParameters parameters = new MRRecordParameters();
        MMLiveRTMP rtmp = new MMLiveRTMP(mContext, null, null, null, parameters, null);
        // A null media config is accepted here because the parameters were already given to the
        // constructor.
        rtmp.startPush(null);
        // The pipeline built by this constructor has no getter, so it is read by reflection.
        Field field = MMLiveRTMP.class.getDeclaredField("momoPusherPipeline");
        field.setAccessible(true);
        MomoPusherPipeline pusher = (MomoPusherPipeline) field.get(rtmp);
        // The pipeline keeps the very parameters object passed in, not a copy.
        assertSame(parameters, pusher.parameters);
        assertTrue(pusher.recording);
    }
}
