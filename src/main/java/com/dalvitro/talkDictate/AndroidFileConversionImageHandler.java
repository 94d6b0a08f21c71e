/*
 * Saves images met during a docx4j document conversion into an app-private directory and returns
 * the reference to put in the output. createStoredImage picks the folder and the name, storeImage
 * writes the bytes, and setupImageUri builds the returned href from the optional targetUri prefix.
 */
package com.dalvitro.talkDictate;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.docx4j.model.images.AbstractConversionImageHandler;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.parts.WordprocessingML.BinaryPart;

public class AndroidFileConversionImageHandler extends AbstractConversionImageHandler {

	protected String targetUri = null;
	
	Activity activity;
	
	@SuppressWarnings("unused")
	private AndroidFileConversionImageHandler(String imageDirPath, boolean fitImageToPage) {
		super(imageDirPath, fitImageToPage);
		
	}
	
	/**
	 * This constructor supplies the Activity that createStoredImage uses to resolve the storage
	 * folder; targetUri may be null or empty.
	 */
	public AndroidFileConversionImageHandler(String imageDirPath, String targetUri, boolean fitImageToPage, Activity mActivity) {
		super(imageDirPath, fitImageToPage);
		this.targetUri = targetUri;
		activity = mActivity;
	}

	
	@Override
	protected String createStoredImage(BinaryPart part, byte[] data) throws Docx4JException {
		
		String filename = setupImageName(part);
		
		//////// Here, we're writing to internal storage
		File destFolder = activity.getDir(imageDirPath, Context.MODE_PRIVATE);
		
		return storeImage(part, data, destFolder, filename);

	}

	protected String storeImage(BinaryPart part, byte[] data, File destFolder, String filename)
			throws Docx4JException {
		File img = new File(destFolder, filename);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(img);
			fos.write(data);
			// The href is built only after the bytes are written, so a failed write never returns
			// a reference.
			return setupImageUri(img);
			
		} catch (IOException e) {
			throw new Docx4JException("Exception storing '"
					+ filename + "', " + e.toString(), e);
		} finally {
			// A failure on close is only printed, and the href already computed is still returned.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected String setupImageUri(File imgFile) {

		String imageHref = "";
		
		// Setup the image URI
		if (targetUri != null && targetUri.length() != 0) {  // HTML export, so need a target for the href (ie src)
						
			StringBuilder result = new StringBuilder(targetUri);
			// Adds a separator only when one is missing: targetUri "imgs" with file "a.png" gives
			// "imgs/a.png", and "imgs/" gives the same.
			if (targetUri.charAt(targetUri.length() - 1) != '/') {
				result.append('/');
			}
			result.append(imgFile.getName());

			imageHref = result.toString();
			
		} else {
			imageHref = imgFile.getName();
		}
		return imageHref;
	}

}
