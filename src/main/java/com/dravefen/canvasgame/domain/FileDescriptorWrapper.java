/*
 * Mutable holder for a file descriptor, an optional offset and length, and a path. Offset and
 * length are boxed, so they read as null, not zero, unless set through the three-argument
 * constructor or the setters. The path is only set through its setter.
 */
package com.dravefen.canvasgame.domain;

import java.io.FileDescriptor;

public class FileDescriptorWrapper {
	private FileDescriptor des;
	private Long offset;
	private Long length;
	private String path;
	
	public FileDescriptorWrapper(){
		
	}
	
	public FileDescriptorWrapper(FileDescriptor des){
		this.des = des;
	}
	
	public FileDescriptorWrapper(FileDescriptor des, long offset, long length) {
		super();
		this.des = des;
		this.offset = offset;
		this.length = length;
	}
	
	public FileDescriptor getDes() {
		return des;
	}
	public void setDes(FileDescriptor des) {
		this.des = des;
	}
	public Long getOffset() {
		return offset;
	}
	public void setOffset(long offset) {
		this.offset = offset;
	}
	public Long getLength() {
		return length;
	}
	public void setLength(long length) {
		this.length = length;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
