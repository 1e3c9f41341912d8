/*
 * Callback contract: one method receives a parse success flag and a frame index.
 */
package com.yl.axdh.utils;

public interface GifAction {

    public void parseOk(boolean parseStatus, int frameIndex);
}
