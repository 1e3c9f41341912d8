/*
 * Pairs a bitmap with an integer delay; frames can be chained one after another through nextFrame.
 */
package com.yl.axdh.utils;

import android.graphics.Bitmap;

public class GifFrame {
	
	public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
	
    public  Bitmap image;
    public  int  delay;
    public  GifFrame  nextFrame = null;

}
