package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachment types the forum accepts for an upload, one entry per extension.
 */
public class AttachmentTypeInfoResponse {

	private List<AttachmentTypeInfo> attachmenttypeinfos = new ArrayList<AttachmentTypeInfo>();

	public List<AttachmentTypeInfo> getAttachmenttypeinfos() {
		return attachmenttypeinfos;
	}

	public void setAttachmenttypeinfos(List<AttachmentTypeInfo> attachmenttypeinfos) {
		this.attachmenttypeinfos = attachmenttypeinfos;
	}
}
