/*
 * Base for share modules: it holds the module's socialId, activity and config object. On each
 * doShare it unpacks the content map into fields plus four presence flags that subclasses can read
 * when building the actual share.
 */
package com.s.plugin.share.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.s.core.plugin.share.SIShareFinal;

import java.util.Map;

import org.json.JSONObject;

public class ShareBase implements SIShareFinal {
	/** 分享号 */
	public int socialId = -1;
	/** 分享目的地 */
	public int shareTo = -1;
	protected Activity activity;
	protected JSONObject params;
	protected boolean hasText;
	protected boolean hasImage;
	protected boolean hasThumb;
	protected boolean hasLink;
	protected String title;
	protected String text;
	protected String description;
	protected String imageLocalPath;
	protected String imageURL;
	protected Bitmap imageData;
	protected String thumbImageLocalPath;
	protected String thumbImageURL;
	protected Bitmap thumbImageData;
	protected String linkURL;
	protected String extend;
	
	private final int maxLength = 32;
	
	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Stores the arguments and always accepts; params is null when the wrapper creates modules in
	 * demo mode, and a subclass can override this to return false and be left out.
	 */
	public boolean init(Activity activity, int socialId, JSONObject params) {
		this.activity = activity;
		this.socialId = socialId;
		this.params = params;
		return true;
	}

	/**
	 * Absent keys leave the matching field null, and a value of the wrong type makes its cast
	 * throw ClassCastException before any flag is set.
	 */
	public void doShare(Map<String, Object> content, int shareTo) {
		title = (String)content.get("title");
		text = (String)content.get("text");
		description = (String)content.get("description");
		imageData = (Bitmap)content.get("imageData"); 
		imageURL = (String)content.get("imageURL");
		imageLocalPath = (String)content.get("imageLocalPath");
		thumbImageData = (Bitmap)content.get("thumbImageData"); 
		thumbImageURL = (String)content.get("thumbImageURL");
		thumbImageLocalPath = (String)content.get("thumbImageLocalPath");
		linkURL = (String)content.get("linkURL"); 
		extend = (String)content.get("extend");
		
		hasText = (text!=null && text.length()>0);
		// An image counts as present if any of the three sources is non-empty; for example a
		// non-empty imageURL alone makes hasImage true, while an empty-string URL with a null
		// bitmap and null path leaves it false.
		hasImage = ((imageData!=null && imageData.getByteCount()>0) ||
				(imageLocalPath!=null && imageLocalPath.length()>0) ||
				(imageURL!=null && imageURL.length()>0));
		hasThumb = ((thumbImageData!=null && thumbImageData.getByteCount()>0) ||
				(thumbImageLocalPath!=null && thumbImageLocalPath.length()>0) ||
				(thumbImageURL!=null && thumbImageURL.length()>0));
		hasLink = (linkURL!=null && linkURL.length()>0);
		
		this.shareTo = shareTo;
	}
}
