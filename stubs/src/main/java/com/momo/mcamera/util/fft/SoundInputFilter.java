package com.momo.mcamera.util.fft;

import project.android.imageprocessing.filter.BasicFilter;

// Stand-in for the render SDK's sound input of spectrum stickers: what the microphone thread
// feeds; no audio here.
public class SoundInputFilter extends BasicFilter {
}
