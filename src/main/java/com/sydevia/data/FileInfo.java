/*
 * Describes one directory or file entry by its type, level, three forms of its name and its
 * directory. The setters are independent and nothing derives one name from another, so callers
 * keep fileName, cfileName, pfileName and path consistent themselves.
 */
package com.sydevia.data;

public class FileInfo {
	/**
	 * Values other than 0 and 1 are stored without any check.
	 */
	private int type; //type:0 目录, 1 文件
	private int level; //目录级别
	private String fileName; //文件名称（带路径）
	private String cfileName; //文件名称（不带路径）
	private String pfileName; //文件名称（不带扩展名）
	private String path; //文件目录
	
	public String getCfileName() {
		return cfileName;
	}
	public String getFileName() {
		return fileName;
	}
	public int getLevel() {
		return level;
	}
	public String getPath() {
		return path;
	}
	public String getPfileName() {
		return pfileName;
	}
	public int getType() {
		return type;
	}
	public void setCfileName(String cfileName) {
		this.cfileName = cfileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setPfileName(String pfileName) {
		this.pfileName = pfileName;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
