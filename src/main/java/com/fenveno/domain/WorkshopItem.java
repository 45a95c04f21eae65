package com.fenveno.domain;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A Steam Workshop item: its Steam handle and content folder, and the title, description, tags
 * and owner read from the item's descriptor file (a "workshop-item" XML root) in that folder.
 */
@Root(name = "workshop-item")
public class WorkshopItem {

	//
	// Private members
	//
	/**
	 * The Steam published file id handle; not part of the XML.
	 */
	private Object _handler;
	private String _contentFolder;
	private String _previewImagePath;
	@Element(required=true, name="title")
	private String _title;
	@Element(required=false, name="description")
	private String _description;
	@ElementList(required=false, name="tags", entry="tag")
	private List<String> _tags;
	@Element(required=true, name="owner-user-id")
	private String _ownerUserId;
	//
	// Getters / setters
	//
	public Object getHandler() {
		return _handler;
	}

	public void setHandler(Object handler) {
		_handler = handler;
	}

	public String getContentFolder() {
		return _contentFolder;
	}

	public void setContentFolder(String contentFolder) {
		_contentFolder = contentFolder;
	}

	public String getPreviewImagePath() {
		return _previewImagePath;
	}

	public void setPreviewImagePath(String previewImagePath) {
		_previewImagePath = previewImagePath;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/**
	 * Lazily creates the list and returns the live instance.
	 */
	public List<String> getTags() {
		if (_tags == null) {
			_tags = new ArrayList<String>();
		}
		return _tags;
	}

	public String getOwnerUserId() {
		return _ownerUserId;
	}

	public void setOwnerUserId(String ownerUserId) {
		_ownerUserId = ownerUserId;
	}

}
