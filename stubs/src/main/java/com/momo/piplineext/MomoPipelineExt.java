package com.momo.piplineext;

/**
 * Stand-in for the SDK's pipeline extension that a pusher pipeline is built with.
 */
public class MomoPipelineExt {
}
