/*
 * Holds one legal document parsed from a server JSON object: title, content, display order and a
 * numeric type. Parsing happens in the constructor, and the setters let callers change the fields
 * afterwards.
 */
package com.peldaria.qummute.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LegalDocument implements Serializable {
    
    /* ************************************************** Member Variables ********************************************** */

    private String mTitle;
    private String mContent;
    private int mOrder;
    /**
     * Read as a plain int, with 0 when the key is missing; nothing in this class interprets it.
     */
    private int mType;
    
    /* ************************************************** Constructors ************************************************* */
    public LegalDocument(JSONObject legalDocumentJSONObject) {
        saveLegalDocumentFromJSONObject(legalDocumentJSONObject);
    }
    
    /* ************************************************** Methods ******************************************************* */

    //-------------------------------------------------------------//
    // saveLegalDocumentFromJSONObject - save the legal document parameters from the JSONObject
    //-------------------------------------------------------------//
    public void saveLegalDocumentFromJSONObject(JSONObject legalDocumentJSONObject) {
        // A null object leaves title and content null and order and type 0; absent keys instead
        // give empty strings and 0.
        if (legalDocumentJSONObject != null) {
            // Title
            mTitle = legalDocumentJSONObject.optString("title", "");

            // Content
            mContent = legalDocumentJSONObject.optString("content", "");
            // Only non-empty content goes through
            // WebViewRequest.convertNRFunctionsToNativeLinksInContent, so stored content is the
            // converted text whenever any content was sent.
            if (!mContent.isEmpty()) {
                mContent = WebViewRequest.convertNRFunctionsToNativeLinksInContent(mContent);
            }

            // Order
            mOrder = legalDocumentJSONObject.optInt("order", 0);

            // Type
            mType = legalDocumentJSONObject.optInt("type", 0);
        }
    }

    
    // Title
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

    // content
    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }


    // order
    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    // type
    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
