package com.momo.pub.implement.input;

import com.momo.pub.momoInterface.input.IEmptyInputPipline;

/**
 * Stand-in for the SDK's empty video input: a source that gives no frames.
 */
public class EmptyInputPipline implements IEmptyInputPipline {
}
