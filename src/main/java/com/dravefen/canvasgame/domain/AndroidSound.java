/*
 * Pairs a loaded sample id with its file name; tryCount is a public atomic counter starting at
 * zero that threads can update without locking.
 */
package com.dravefen.canvasgame.domain;

import java.util.concurrent.atomic.AtomicInteger;

public class AndroidSound {
	private int sampleId ;
	private String fileName;
	public AtomicInteger tryCount = new AtomicInteger(0);
	
	public AndroidSound(int sampleId, String fileName) {
		super();
		this.sampleId = sampleId;
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public int getSampleId() {
		return sampleId;
	}

}
