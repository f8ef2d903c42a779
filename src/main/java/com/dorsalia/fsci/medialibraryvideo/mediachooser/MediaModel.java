/*
 * One grid entry: either a file path with a selection status, or a wrapped ad object.
 */
package com.dorsalia.fsci.medialibraryvideo.mediachooser;

public class MediaModel {

	public String url = null;
	public boolean status = false;
	Object obj;

	public MediaModel(Object object) {
		obj=object;
	}

	public MediaModel(String url, boolean status) {
		this.url = url;
		this.status = status;
	}
	public Object getObj() {
		return obj;
	}


}
