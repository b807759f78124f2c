/*
 * Carries one challenge's id, title and image value, which Gson maps to same-named JSON keys, and
 * can be built either empty or from all three values.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectCollectionResult {

	@Expose
	@SerializedName("challengeId")
	private String challengeId;
	@Expose
	@SerializedName("challengeTitle")
	private String challengeTitle;
	@Expose
	@SerializedName("challengeImg")
	private String challengeImg;

	/**
	 * Leaves every field null until it is set, giving Gson an instance it can fill from JSON.
	 */
	public SelectCollectionResult() {
	}

	public SelectCollectionResult(String challengeId, String challengeTitle, String challengeImg) {
		super();
		this.challengeId = challengeId;
		this.challengeTitle = challengeTitle;
		this.challengeImg = challengeImg;
	}

	/**
	 * 
	 * @return
	 *     The challengeId
	 */
	public String getChallengeId() {
		return challengeId;
	}

	/**
	 * 
	 * @param challengeId
	 *     The challengeId
	 */
	public void setChallengeId(String challengeId) {
		this.challengeId = challengeId;
	}

	/**
	 * 
	 * @return
	 *     The challengeTitle
	 */
	public String getChallengeTitle() {
		return challengeTitle;
	}

	/**
	 * 
	 * @param challengeTitle
	 *     The challengeTitle
	 */
	public void setChallengeTitle(String challengeTitle) {
		this.challengeTitle = challengeTitle;
	}

	/**
	 * 
	 * @return
	 *     The challengeImg
	 */
	public String getChallengeImg() {
		return challengeImg;
	}

	/**
	 * 
	 * @param challengeImg
	 *     The challengeImg
	 */
	public void setChallengeImg(String challengeImg) {
		this.challengeImg = challengeImg;
	}

}
