package com.video.editorandroid.utils;

public class Utils {
	// The video now open in VideoViewActivity; the split commands cut this file.
	public static String outputVideoUrl;
}
